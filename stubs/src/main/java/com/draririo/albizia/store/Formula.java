// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.store;

import com.draririo.albizia.api.AlbiBDDManager;
import com.draririo.albizia.api.AlbiStore;

import java.util.Collection;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Small stand-in for the outside BDD engine (Albizia): the boolean formula defining a gate.
 */
public class Formula {
	public enum Op {
		FALSE, TRUE, VAR, NOT, AND, OR, XOR, IMPLY, EQUIV, ATLEAST, EXISTS
	}

	private final Op _op;
	private final String _name;
	private final int _k;
	private final List<Formula> _args;
	private final List<String> _vars;

	public Formula(Op op, String name, int k, List<Formula> args, List<String> vars) {
		_op = op;
		_name = name;
		_k = k;
		_args = args == null ? List.of() : args;
		_vars = vars == null ? List.of() : vars;
	}

	public static Formula var(String name) {
		return new Formula(Op.VAR, name, 0, null, null);
	}

	public static Formula of(Op op, List<Formula> args) {
		return new Formula(op, null, 0, args, null);
	}

	public Op getOp() {
		return _op;
	}

	public String getName() {
		return _name;
	}

	public int getK() {
		return _k;
	}

	public List<Formula> getArgs() {
		return _args;
	}

	public List<String> getQuantified() {
		return _vars;
	}

	/** Adds the names of the variables used, quantified ones included. */
	public void collectVariables(Collection<String> names) {
		if (_op == Op.VAR) {
			names.add(_name);
		}
		names.addAll(_vars);
		for (Formula f : _args) {
			f.collectVariables(names);
		}
	}

	/**
	 * Builds the decision diagram of the formula.
	 *
	 * @param bddOfVar  diagram of a variable of the store
	 * @param leafIndex position of a leaf in the variable order (for the quantified variables)
	 */
	public int toBdd(AlbiBDDManager m, ToIntFunction<String> bddOfVar, ToIntFunction<String> leafIndex) {
		switch (_op) {
		case FALSE:
			return AlbiBDDManager.FALSE;
		case TRUE:
			return AlbiBDDManager.TRUE;
		case VAR:
			return bddOfVar.applyAsInt(_name);
		case NOT:
			return m.not(_args.get(0).toBdd(m, bddOfVar, leafIndex));
		case AND:
		case OR:
		case XOR: {
			int op = _op == Op.AND ? AlbiBDDManager.AND : _op == Op.OR ? AlbiBDDManager.OR : AlbiBDDManager.XOR;
			int r = _op == Op.AND ? AlbiBDDManager.TRUE : AlbiBDDManager.FALSE;
			for (Formula f : _args) {
				r = m.apply(op, r, f.toBdd(m, bddOfVar, leafIndex));
			}
			return r;
		}
		case IMPLY: {
			int r = _args.get(_args.size() - 1).toBdd(m, bddOfVar, leafIndex);
			for (int i = _args.size() - 2; i >= 0; i--) {
				r = m.apply(AlbiBDDManager.OR, m.not(_args.get(i).toBdd(m, bddOfVar, leafIndex)), r);
			}
			return r;
		}
		case EQUIV:
			return m.not(m.apply(AlbiBDDManager.XOR, _args.get(0).toBdd(m, bddOfVar, leafIndex), _args.get(1).toBdd(m, bddOfVar, leafIndex)));
		case ATLEAST: {
			int n = _args.size();
			int[] bdds = new int[n];
			for (int i = 0; i < n; i++) {
				bdds[i] = _args.get(i).toBdd(m, bddOfVar, leafIndex);
			}
			// row[r] = at least r of the inputs i..n-1
			int[] row = new int[_k + 1];
			row[0] = AlbiBDDManager.TRUE;
			for (int r = 1; r <= _k; r++) {
				row[r] = AlbiBDDManager.FALSE;
			}
			for (int i = n - 1; i >= 0; i--) {
				for (int r = _k; r >= 1; r--) {
					row[r] = m.ite(bdds[i], row[r - 1], row[r]);
				}
			}
			return _k <= 0 ? AlbiBDDManager.TRUE : row[_k];
		}
		case EXISTS: {
			int f = _args.get(0).toBdd(m, bddOfVar, leafIndex);
			for (String v : _vars) {
				f = m.exists(f, leafIndex.applyAsInt(v));
			}
			return f;
		}
		default:
			throw new IllegalStateException(_op.name());
		}
	}

	@Override
	public String toString() {
		switch (_op) {
		case FALSE:
			return "0";
		case TRUE:
			return "1";
		case VAR:
			return AlbiStore.quoteIfNeeded(_name);
		case NOT:
			return "-" + _args.get(0);
		case ATLEAST: {
			StringBuilder sb = new StringBuilder("@(").append(_k).append(", [");
			for (int i = 0; i < _args.size(); i++) {
				sb.append(i > 0 ? ", " : "").append(_args.get(i));
			}
			return sb.append("])").toString();
		}
		case EXISTS: {
			StringBuilder sb = new StringBuilder("exists ");
			for (int i = 0; i < _vars.size(); i++) {
				sb.append(i > 0 ? ", " : "").append(AlbiStore.quoteIfNeeded(_vars.get(i)));
			}
			return sb.append(" (").append(_args.get(0)).append(")").toString();
		}
		default: {
			String sep = _op == Op.AND ? " & " : _op == Op.OR ? " | " : _op == Op.XOR ? " ^ " : _op == Op.IMPLY ? " => " : " = ";
			StringBuilder sb = new StringBuilder("(");
			for (int i = 0; i < _args.size(); i++) {
				sb.append(i > 0 ? sep : "").append(_args.get(i));
			}
			return sb.append(")").toString();
		}
		}
	}
}
