// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import com.draririo.albizia.expression.Expression;
import com.draririo.albizia.expression.ExpressionBuiltIn;
import com.draririo.albizia.expression.ExpressionConstant;
import com.draririo.albizia.store.Formula;
import com.draririo.albizia.store.Node;
import com.draririo.albizia.store.SemanticError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Small stand-in for the outside BDD engine (Albizia): a common cause group of leaves and its
 * model (beta-factor, MGL, alpha-factor or binomial failure rate). Expanding it replaces each
 * member by the union of its independent part and of the common cause events failing it. Event
 * names: G#X#_ independent part of X, G#_ failure of all members, G#X#Y failure of X and Y only,
 * G#_NL non-lethal shock of the binomial failure rate model.
 */
public class AlbiCCF {
	/** Property choosing how the binomial failure rate model is expanded: "no-concat" or "concat". */
	public static final String PROP_BFR_ALGO = "albizia.ccf.bfr.algo";
	public static final String BFR_CONCAT = "concat";

	public static final String MODEL_BETA = "beta-factor";
	public static final String MODEL_MGL = "MGL";
	public static final String MODEL_ALPHA = "alpha-factor";
	/** Arguments: non-lethal shock rate, failure probability of a member on a shock, lethal shock rate. */
	public static final String MODEL_BFR = "BFR";

	/** A common cause event created by an expansion. */
	public static class Event {
		private final String _name;
		private final String _ccf;
		private final List<String> _dependants;

		public Event(String name, String ccf, List<String> dependants) {
			_name = name;
			_ccf = ccf;
			_dependants = dependants;
		}

		public String getName() {
			return _name;
		}

		/** Name of the common cause group. */
		public String getCCFName() {
			return _ccf;
		}

		/** Members failed by the event, null for a shock that fails none by itself. */
		public List<String> getDependants() {
			return _dependants;
		}

		@Override
		public String toString() {
			return _name;
		}
	}

	private final String _name;
	private final String _model;
	private final List<Expression> _args;
	private final List<String> _members;

	public AlbiCCF(String name, String model, List<Expression> args, List<String> members) {
		_name = name;
		_model = model;
		_args = args;
		_members = members;
	}

	public String getName() {
		return _name;
	}

	public String getModel() {
		return _model;
	}

	public List<Expression> getArgs() {
		return _args;
	}

	public List<String> getMembers() {
		return _members;
	}

	public static boolean isModel(String model) {
		return Set.of(MODEL_BETA, MODEL_MGL, MODEL_ALPHA, MODEL_BFR).contains(model);
	}

	private static Expression op(ExpressionBuiltIn.Type type, Expression a, Expression b) {
		return new ExpressionBuiltIn(type, new Expression[] { a, b });
	}

	private static Expression cst(double v) {
		return new ExpressionConstant(v);
	}

	private static double binomial(int n, int k) {
		double r = 1;
		for (int i = 1; i <= k; i++) {
			r = r * (n - k + i) / i;
		}
		return r;
	}

	private Expression arg(int i) {
		return i < _args.size() ? _args.get(i) : cst(0);
	}

	/** Share of the total failure probability of a member given to one group of k members. */
	private Expression share(int n, int k) {
		Expression c = cst(1 / binomial(n - 1, k - 1));
		switch (_model) {
		case MODEL_BETA:
			return k == 1 ? op(ExpressionBuiltIn.Type.SUB, cst(1), arg(0)) : arg(0);
		case MODEL_MGL: {
			for (int i = 0; i <= k - 2; i++) {
				c = op(ExpressionBuiltIn.Type.MUL, c, arg(i));
			}
			return k < n ? op(ExpressionBuiltIn.Type.MUL, c, op(ExpressionBuiltIn.Type.SUB, cst(1), arg(k - 1))) : c;
		}
		default: {
			Expression total = cst(0);
			for (int i = 0; i < _args.size(); i++) {
				total = op(ExpressionBuiltIn.Type.ADD, total, op(ExpressionBuiltIn.Type.MUL, cst(i + 1), arg(i)));
			}
			return op(ExpressionBuiltIn.Type.DIV, op(ExpressionBuiltIn.Type.MUL, op(ExpressionBuiltIn.Type.MUL, c, cst(k)), arg(k - 1)), total);
		}
		}
	}

	List<Event> expand(AlbiStore store, AlbiErrorHandler handler, Properties props) {
		List<Event> events = new ArrayList<>();
		int n = _members.size();
		List<Expression> laws = new ArrayList<>();
		for (String m : _members) {
			Node node = (Node) store.getVariable(m);
			if (node == null || !node.isLeaf() || node.getDistribution() == null) {
				handler.add(new SemanticError(false, _name, "Member " + m + " of common cause group " + _name + " must be a leaf with a law"));
				return events;
			}
			laws.add(node.getDistribution());
		}
		if (n < 2 || (!_model.equals(MODEL_BFR) && n > 12)) {
			handler.add(new SemanticError(false, _name, "Common cause group " + _name + " must have from 2 to 12 members"));
			return events;
		}
		List<List<Formula>> causes = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			causes.add(new ArrayList<>());
		}
		if (_model.equals(MODEL_BFR)) {
			expandBFR(store, props, laws, causes, events);
		} else {
			for (int mask = 1; mask < (1 << n); mask++) {
				int k = Integer.bitCount(mask);
				if (_model.equals(MODEL_BETA) && k > 1 && k < n) {
					continue;
				}
				List<String> dependants = new ArrayList<>();
				StringBuilder name = new StringBuilder(_name);
				int first = -1;
				for (int i = 0; i < n; i++) {
					if ((mask & (1 << i)) != 0) {
						dependants.add(_members.get(i));
						name.append('#').append(_members.get(i));
						first = first < 0 ? i : first;
					}
				}
				String evtName = k == n ? _name + "#_" : k == 1 ? name + "#_" : name.toString();
				final int size = k;
				Expression law = new ExpressionBuiltIn(ExpressionBuiltIn.Type.FACTOR,
						new Expression[] { share(n, size), laws.get(first) });
				addEvent(store, evtName, law, dependants, causes, events);
			}
		}
		for (int i = 0; i < n; i++) {
			Node member = (Node) store.getVariable(_members.get(i));
			member.setDistribution(null);
			member.setFormula(Formula.of(Formula.Op.OR, causes.get(i)));
		}
		return events;
	}

	private void addEvent(AlbiStore store, String evtName, Expression law, List<String> dependants, List<List<Formula>> causes, List<Event> events) {
		Node evt = store.getOrCreateVariable(evtName);
		evt.setDistribution(law);
		if (dependants != null) {
			for (String d : dependants) {
				causes.get(_members.indexOf(d)).add(Formula.var(evtName));
			}
		}
		events.add(new Event(evtName, _name, dependants == null ? null : Collections.unmodifiableList(dependants)));
	}

	/**
	 * Binomial failure rate: independent parts, a lethal shock failing all members and a
	 * non-lethal shock failing each member with a probability. With "concat", each member gets one
	 * event for the non-lethal shock; otherwise the shock is shared and combined with one
	 * conditional leaf per member.
	 */
	private void expandBFR(AlbiStore store, Properties props, List<Expression> laws, List<List<Formula>> causes, List<Event> events) {
		boolean concat = props != null && BFR_CONCAT.equals(props.getProperty(PROP_BFR_ALGO));
		Expression mu = _args.size() > 0 ? _args.get(0) : new ExpressionConstant(0);
		Expression p = _args.size() > 1 ? _args.get(1) : new ExpressionConstant(0);
		Expression omega = _args.size() > 2 ? _args.get(2) : new ExpressionConstant(0);
		for (int i = 0; i < _members.size(); i++) {
			String m = _members.get(i);
			addEvent(store, _name + "#" + m + "#_", laws.get(i), List.of(m), causes, events);
		}
		addEvent(store, _name + "#_", new ExpressionBuiltIn(ExpressionBuiltIn.Type.EXPONENTIAL, new Expression[] { omega }), new ArrayList<>(_members), causes, events);
		if (concat) {
			for (String m : _members) {
				addEvent(store, _name + "#" + m + "#_NL", new ExpressionBuiltIn(ExpressionBuiltIn.Type.FACTOR, new Expression[] { p,
						new ExpressionBuiltIn(ExpressionBuiltIn.Type.EXPONENTIAL, new Expression[] { mu }) }), List.of(m), causes, events);
			}
		} else {
			String shock = _name + "#_NL";
			addEvent(store, shock, new ExpressionBuiltIn(ExpressionBuiltIn.Type.EXPONENTIAL, new Expression[] { mu }), null, causes, events);
			for (int i = 0; i < _members.size(); i++) {
				String cond = _name + "#" + _members.get(i) + "#_P";
				store.getOrCreateVariable(cond).setDistribution(new ExpressionBuiltIn(ExpressionBuiltIn.Type.CST, new Expression[] { p }));
				causes.get(i).add(Formula.of(Formula.Op.AND, List.of(Formula.var(shock), Formula.var(cond))));
			}
		}
	}
}
