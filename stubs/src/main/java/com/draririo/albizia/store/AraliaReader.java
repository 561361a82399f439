// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.store;

import com.draririo.albizia.api.AlbiCCF;
import com.draririo.albizia.api.AlbiErrorHandler;
import com.draririo.albizia.api.AlbiErrorParser;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.expression.Expression;
import com.draririo.albizia.expression.ExpressionBuiltIn;
import com.draririo.albizia.expression.ExpressionConstant;
import com.draririo.albizia.expression.ExpressionParameter;
import com.draririo.albizia.expression.ExpressionRandomDeviate;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Small stand-in for the outside BDD engine (Albizia): reader of the Aralia text format.
 *
 * <pre>
 * G := (A &amp; -B | @(2, [C, D, E]));        gate; also ^ (xor), =&gt; (implies), = (equivalent), 0, 1,
 *                                          exists X, Y (formula)
 * law A exponential 1e-4;                  law of a leaf: name of the law and its arguments
 * law B factor(2, GLM 0 lambda 0.1);
 * set parameter lambda lognormal(1e-4, 3);  parameter: any expression
 * set attribute Observed_GRIF G true;       attribute of a variable (or of leaves(*), gates(*), nodes(*))
 * ccf G beta-factor 0.1 [A, B, C];         common cause group
 * </pre>
 *
 * Names are identifiers or are written between single quotes. Arguments of laws and functions are
 * separated by commas or blanks.
 */
public class AraliaReader {
	private final AlbiStore _store;
	private final String _src;
	private final String _locator;
	private final AlbiErrorHandler _handler;
	private int _pos;
	private int _line = 1;
	private final Set<String> _definedHere = new HashSet<>();

	/** Thrown on a syntax error, to resume at the next statement. */
	private static class SyntaxError extends Exception {
		private static final long serialVersionUID = 1L;

		SyntaxError(String msg) {
			super(msg, null, false, false);
		}
	}

	public AraliaReader(AlbiStore store, Reader reader, String locator, AlbiErrorHandler handler) throws IOException {
		_store = store;
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[8192];
		int n;
		while ((n = reader.read(buf)) > 0) {
			sb.append(buf, 0, n);
		}
		_src = sb.toString();
		_locator = locator;
		_handler = handler;
	}

	public void read() {
		while (true) {
			skipBlanks();
			if (_pos >= _src.length()) {
				return;
			}
			int statementLine = _line;
			try {
				statement();
			} catch (SyntaxError e) {
				_handler.add(new AlbiErrorParser(_locator, statementLine, e.getMessage()));
				while (_pos < _src.length() && _src.charAt(_pos) != ';') {
					next();
				}
				if (_pos < _src.length()) {
					next();
				}
			}
		}
	}

	// ------------------------------------------------------------------ characters

	private char peek() {
		return _pos < _src.length() ? _src.charAt(_pos) : '\0';
	}

	private char peek(int offset) {
		return _pos + offset < _src.length() ? _src.charAt(_pos + offset) : '\0';
	}

	private char next() {
		char c = _src.charAt(_pos++);
		if (c == '\n') {
			_line++;
		}
		return c;
	}

	/** Skips blanks and comments; returns true if something was skipped. */
	private boolean skipBlanks() {
		int start = _pos;
		while (_pos < _src.length()) {
			char c = peek();
			if (Character.isWhitespace(c)) {
				next();
			} else if (c == '/' && peek(1) == '*') {
				int end = _src.indexOf("*/", _pos + 2);
				end = end < 0 ? _src.length() : end + 2;
				while (_pos < end) {
					next();
				}
			} else if (c == '/' && peek(1) == '/') {
				while (_pos < _src.length() && peek() != '\n') {
					next();
				}
			} else {
				break;
			}
		}
		return _pos > start;
	}

	private boolean accept(String sym) {
		skipBlanks();
		if (_src.startsWith(sym, _pos)) {
			for (int i = 0; i < sym.length(); i++) {
				next();
			}
			return true;
		}
		return false;
	}

	private void expect(String sym) throws SyntaxError {
		if (!accept(sym)) {
			throw new SyntaxError("'" + sym + "' expected" + found());
		}
	}

	private String found() {
		skipBlanks();
		if (_pos >= _src.length()) {
			return " at end of input";
		}
		int end = Math.min(_src.length(), _pos + 15);
		return " near \"" + _src.substring(_pos, end).split("\\s")[0] + "\"";
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '#' || c == '$';
	}

	private boolean atName() {
		skipBlanks();
		char c = peek();
		return c == '\'' || Character.isLetter(c) || c == '_' || c == '$';
	}

	/** A name: identifier or quoted. With hyphens, "a-b" is one name (names of laws). */
	private String name(boolean hyphens) throws SyntaxError {
		skipBlanks();
		if (peek() == '\'') {
			next();
			int end = _src.indexOf('\'', _pos);
			if (end < 0) {
				throw new SyntaxError("Unterminated quoted name");
			}
			String n = _src.substring(_pos, end);
			while (_pos <= end) {
				next();
			}
			return n;
		}
		if (!atName()) {
			throw new SyntaxError("Name expected" + found());
		}
		int start = _pos;
		while (isNameChar(peek()) || (hyphens && peek() == '-' && Character.isLetter(peek(1)))) {
			next();
		}
		return _src.substring(start, _pos);
	}

	private boolean atNumber() {
		skipBlanks();
		char c = peek();
		return Character.isDigit(c) || (c == '.' && Character.isDigit(peek(1)));
	}

	private double number() throws SyntaxError {
		skipBlanks();
		int start = _pos;
		while (Character.isDigit(peek()) || peek() == '.') {
			next();
		}
		if ((peek() == 'e' || peek() == 'E') && (Character.isDigit(peek(1)) || ((peek(1) == '-' || peek(1) == '+') && Character.isDigit(peek(2))))) {
			next();
			next();
			while (Character.isDigit(peek())) {
				next();
			}
		}
		try {
			return Double.parseDouble(_src.substring(start, _pos));
		} catch (NumberFormatException e) {
			throw new SyntaxError("Bad number " + _src.substring(start, _pos));
		}
	}

	// ------------------------------------------------------------------ statements

	private void statement() throws SyntaxError {
		int save = _pos, saveLine = _line;
		String first = name(false);
		if (accept(":=")) {
			Formula f = formula();
			expect(";");
			if (!_definedHere.add(first)) {
				throw new SyntaxError("Variable " + first + " is defined twice");
			}
			Node node = _store.getOrCreateVariable(first);
			node.setFormula(f);
			node.setDistribution(null);
			return;
		}
		if (first.equals("law")) {
			String leaf = name(false);
			Expression law = law();
			expect(";");
			Node node = _store.getOrCreateVariable(leaf);
			if (!node.isLeaf()) {
				throw new SyntaxError("The gate " + leaf + " can not have a law");
			}
			node.setDistribution(law);
			return;
		}
		if (first.equals("set")) {
			String what = name(false);
			if (what.equals("parameter")) {
				String p = name(false);
				Expression e = expression(false);
				expect(";");
				_store.setParameter(p, e);
				return;
			}
			if (what.equals("attribute")) {
				attribute();
				return;
			}
			throw new SyntaxError("'parameter' or 'attribute' expected after 'set'");
		}
		if (first.equals("ccf")) {
			String group = name(false);
			String model = name(true);
			if (!AlbiCCF.isModel(model)) {
				throw new SyntaxError("Unknown common cause model " + model);
			}
			List<Expression> args = new ArrayList<>();
			while (!accept("[")) {
				args.add(expression(true));
				accept(",");
			}
			List<String> members = new ArrayList<>();
			do {
				members.add(name(false));
			} while (accept(","));
			expect("]");
			expect(";");
			_store.addCCF(new AlbiCCF(group, model, args, members));
			return;
		}
		_pos = save;
		_line = saveLine;
		throw new SyntaxError("Statement expected" + found());
	}

	private void attribute() throws SyntaxError {
		String att = name(false);
		String target = name(false);
		String kind = null;
		if (accept("(")) {
			expect("*");
			expect(")");
			kind = target;
			if (!Set.of("leaves", "gates", "nodes").contains(kind)) {
				throw new SyntaxError("leaves(*), gates(*) or nodes(*) expected");
			}
		}
		String value;
		if (atNumber()) {
			int start = _pos;
			number();
			value = _src.substring(start, _pos);
		} else {
			value = name(true);
		}
		expect(";");
		if (kind == null) {
			_store.getOrCreateVariable(target).addAttribute(att, value);
			return;
		}
		for (Node n : _store.getVariables().values()) {
			if (kind.equals("nodes") || n.isLeaf() == kind.equals("leaves")) {
				n.addAttribute(att, value);
			}
		}
		if (!kind.equals("gates")) {
			_store.setDefaultLeafAttribute(att, value);
		}
	}

	// ------------------------------------------------------------------ formulas

	private Formula formula() throws SyntaxError {
		Formula left = equiv();
		if (accept("=>")) {
			return Formula.of(Formula.Op.IMPLY, List.of(left, formula()));
		}
		return left;
	}

	private Formula equiv() throws SyntaxError {
		Formula left = or();
		skipBlanks();
		if (peek() == '=' && peek(1) != '>') {
			next();
			return Formula.of(Formula.Op.EQUIV, List.of(left, or()));
		}
		return left;
	}

	private Formula or() throws SyntaxError {
		List<Formula> args = new ArrayList<>();
		args.add(xor());
		while (accept("|")) {
			args.add(xor());
		}
		return args.size() == 1 ? args.get(0) : Formula.of(Formula.Op.OR, args);
	}

	private Formula xor() throws SyntaxError {
		List<Formula> args = new ArrayList<>();
		args.add(and());
		while (accept("^")) {
			args.add(and());
		}
		return args.size() == 1 ? args.get(0) : Formula.of(Formula.Op.XOR, args);
	}

	private Formula and() throws SyntaxError {
		List<Formula> args = new ArrayList<>();
		args.add(unary());
		while (accept("&")) {
			args.add(unary());
		}
		return args.size() == 1 ? args.get(0) : Formula.of(Formula.Op.AND, args);
	}

	private Formula unary() throws SyntaxError {
		if (accept("-")) {
			return Formula.of(Formula.Op.NOT, List.of(unary()));
		}
		if (accept("(")) {
			if (accept(")")) {
				return new Formula(Formula.Op.FALSE, null, 0, null, null);
			}
			Formula f = formula();
			expect(")");
			return f;
		}
		if (accept("@")) {
			expect("(");
			int k = (int) number();
			expect(",");
			expect("[");
			List<Formula> args = new ArrayList<>();
			do {
				args.add(formula());
			} while (accept(","));
			expect("]");
			expect(")");
			return new Formula(Formula.Op.ATLEAST, null, k, args, null);
		}
		if (atNumber()) {
			double v = number();
			if (v != 0 && v != 1) {
				throw new SyntaxError("0 or 1 expected in a formula");
			}
			return new Formula(v == 0 ? Formula.Op.FALSE : Formula.Op.TRUE, null, 0, null, null);
		}
		String n = name(false);
		if (n.equals("exists") && atName()) {
			List<String> vars = new ArrayList<>();
			do {
				vars.add(name(false));
			} while (accept(","));
			expect("(");
			Formula f = formula();
			expect(")");
			return new Formula(Formula.Op.EXISTS, null, 0, List.of(f), vars);
		}
		return Formula.var(n);
	}

	// ------------------------------------------------------------------ laws and expressions

	private Expression law() throws SyntaxError {
		String lawName = name(true);
		if (lawName.equals("factor")) {
			expect("(");
			Expression coef = expression(true);
			expect(",");
			Expression inner = law();
			expect(")");
			return new ExpressionBuiltIn(ExpressionBuiltIn.Type.FACTOR, new Expression[] { coef, inner });
		}
		ExpressionBuiltIn.Type type = ExpressionBuiltIn.Type.find(lawName, true);
		if (type == null) {
			throw new SyntaxError("Unknown law " + lawName);
		}
		List<Expression> args;
		skipBlanks();
		if (peek() == '(') {
			next();
			args = list(")");
		} else {
			args = list(null);
		}
		if (!type.acceptsArgs(args.size())) {
			throw new SyntaxError("Wrong number of arguments (" + args.size() + ") for law " + lawName);
		}
		return new ExpressionBuiltIn(type, args.toArray(new Expression[0]));
	}

	/** Arguments up to the closing symbol (consumed), or up to ';' (not consumed) when close is null. */
	private List<Expression> list(String close) throws SyntaxError {
		List<Expression> args = new ArrayList<>();
		while (true) {
			skipBlanks();
			if (close != null && accept(close)) {
				return args;
			}
			if (close == null && (peek() == ';' || peek() == ')' || peek() == ',' || _pos >= _src.length())) {
				return args;
			}
			args.add(expression(true));
			if (close != null) {
				accept(",");
			}
		}
	}

	private Expression expression(boolean inList) throws SyntaxError {
		Expression left = additive(inList);
		String[] ops = { "<=", ">=", "==", "!=", "<", ">" };
		ExpressionBuiltIn.Type[] types = { ExpressionBuiltIn.Type.LE, ExpressionBuiltIn.Type.GE, ExpressionBuiltIn.Type.EQ,
				ExpressionBuiltIn.Type.NE, ExpressionBuiltIn.Type.LT, ExpressionBuiltIn.Type.GT };
		for (int i = 0; i < ops.length; i++) {
			if (accept(ops[i])) {
				return new ExpressionBuiltIn(types[i], new Expression[] { left, additive(inList) });
			}
		}
		return left;
	}

	private Expression additive(boolean inList) throws SyntaxError {
		Expression left = multiplicative();
		while (true) {
			boolean blankBefore = skipBlanks();
			char c = peek();
			if (c != '+' && c != '-') {
				return left;
			}
			// in a list, "a -b" is two arguments while "a - b" and "a-b" are one
			if (inList && blankBefore && !Character.isWhitespace(peek(1))) {
				return left;
			}
			next();
			Expression right = multiplicative();
			left = new ExpressionBuiltIn(c == '+' ? ExpressionBuiltIn.Type.ADD : ExpressionBuiltIn.Type.SUB, new Expression[] { left, right });
		}
	}

	private Expression multiplicative() throws SyntaxError {
		Expression left = unaryExpression();
		while (true) {
			skipBlanks();
			char c = peek();
			if (c != '*' && c != '/') {
				return left;
			}
			next();
			Expression right = unaryExpression();
			left = new ExpressionBuiltIn(c == '*' ? ExpressionBuiltIn.Type.MUL : ExpressionBuiltIn.Type.DIV, new Expression[] { left, right });
		}
	}

	private Expression unaryExpression() throws SyntaxError {
		if (accept("-")) {
			return new ExpressionBuiltIn(ExpressionBuiltIn.Type.NEG, new Expression[] { unaryExpression() });
		}
		if (accept("+")) {
			return unaryExpression();
		}
		Expression base = primary();
		if (accept("^")) {
			return new ExpressionBuiltIn(ExpressionBuiltIn.Type.POW, new Expression[] { base, unaryExpression() });
		}
		return base;
	}

	private Expression primary() throws SyntaxError {
		if (atNumber()) {
			return new ExpressionConstant(number());
		}
		if (accept("(")) {
			Expression e = expression(false);
			expect(")");
			return e;
		}
		boolean quoted = peek() == '\'';
		String n = name(false);
		skipBlanks();
		if (quoted || peek() != '(') {
			return new ExpressionParameter(n);
		}
		next();
		List<Expression> args = list(")");
		if (n.equals(ExpressionParameter.TIME) && args.isEmpty()) {
			return new ExpressionParameter(ExpressionParameter.TIME);
		}
		Expression[] a = args.toArray(new Expression[0]);
		ExpressionRandomDeviate.Type deviate = ExpressionRandomDeviate.Type.find(n);
		if (deviate != null) {
			if (!deviate.acceptsArgs(a.length)) {
				throw new SyntaxError("Wrong number of arguments for " + n);
			}
			return new ExpressionRandomDeviate(deviate, a);
		}
		ExpressionBuiltIn.Type fn = ExpressionBuiltIn.Type.find(n, false);
		if (fn == null || !fn.acceptsArgs(a.length)) {
			throw new SyntaxError(fn == null ? "Unknown function " + n : "Wrong number of arguments for " + n);
		}
		return new ExpressionBuiltIn(fn, a);
	}
}
