/*
 * Parses and compiles one expression per call pair: restart loads the text and resets every list,
 * then run splits it into parallel token lists (_kinds and _vals, closed by an END token) and
 * walks them by recursive descent, one method per precedence level. While parsing, the compiled
 * code is written token by token into _code. Function names are checked against the engine, names
 * of parameters found in the manager become {@i} references into _logicals, and other names are
 * kept in _newVars. Errors accumulate in _errors and stop most of the remaining parsing, so read
 * the results only after run.
 */
package Bool.Parsing;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Parser of the expressions of the boolean models (parameters of the laws): numbers, names of
 * parameters, operators (+ - * / ^, comparisons, &amp;&amp; || !), parentheses and the functions of
 * the engine. The expression is compiled: each name of a logical of the model becomes a reference
 * {@code {@i}} to the i-th logical of {@link #getLogicals()}; the names unknown to the model are
 * listed by {@link #getNewVarsToBeCreated()}.
 */
public class ExpressionParser {

	/** Kinds of the tokens. */
	private static final int NUMBER = 1, NAME = 2, OP = 3, LPAR = 4, RPAR = 5, COMMA = 6, END = 7;

	private String _text = "";
	private DataManager _mng;
	private int _target;
	private final List<String> _errors = new ArrayList<>();
	private final List<Logical> _logicals = new ArrayList<>();
	private final Set<String> _newVars = new LinkedHashSet<>();
	private final StringBuilder _code = new StringBuilder();

	private final List<Integer> _kinds = new ArrayList<>();
	private final List<ExpressionParserVal> _vals = new ArrayList<>();
	private int _pos;

	/** Starts a new parse of the text read, names resolved in the manager for the target type. */
	public void restart(Reader reader, int target, DataManager mng) {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[1024];
		try {
			int n;
			// Reads the whole reader in chunks of 1024 characters; read returns -1 at the end of
			// the stream.
			while ((n = reader.read(buf)) > 0) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			_errors.add(e.getMessage());
		}
		_text = sb.toString();
		_target = target;
		_mng = mng;
		// Every result of the previous parse is dropped here, so one parser can be reused for
		// several expressions.
		_errors.clear();
		_logicals.clear();
		_newVars.clear();
		_code.setLength(0);
		_kinds.clear();
		_vals.clear();
		_pos = 0;
	}

	public void run() {
		tokenize();
		if (!_errors.isEmpty()) {
			return;
		}
		expression();
		// Tokens left over mean the grammar stopped early; for "a b" the parse ends after a and
		// reports "b".
		if (_errors.isEmpty() && kind() != END) {
			error("unexpected \"" + tokenText(_pos) + "\"");
		}
	}

	public boolean withError() {
		return !_errors.isEmpty();
	}

	public void printError(Writer w) throws IOException {
		for (String e : _errors) {
			w.write(e);
			w.write('\n');
		}
	}

	public String getErrors() {
		return String.join("\n", _errors);
	}

	/** Adds an error found by a compiler checking the meaning of the expression. */
	public void addError(String error) {
		_errors.add(error);
	}

	/** Names used by the expression that are neither logicals of the model nor functions. */
	public Set<String> getNewVarsToBeCreated() {
		return _newVars;
	}

	/** Logicals referred to by the compiled code. */
	public List<Logical> getLogicals() {
		return _logicals;
	}

	/** Compiled code of the expression. */
	public String getCode() {
		return _code.toString();
	}

	public int getTarget() {
		return _target;
	}

	// ------------------------------------------------------------------ tokens

	private void error(String msg) {
		_errors.add(msg + " in \"" + _text + "\"");
	}

	private void tokenize() {
		int i = 0, n = _text.length();
		while (i < n) {
			char c = _text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(_text.charAt(i + 1)))) {
				int start = i;
				while (i < n && (Character.isDigit(_text.charAt(i)) || _text.charAt(i) == '.')) {
					i++;
				}
				// The exponent is taken only when digits follow: "1.5e-3" is one number, while
				// "2e" gives the number 2 then the name e.
				if (i < n && (_text.charAt(i) == 'e' || _text.charAt(i) == 'E')) {
					int j = i + 1;
					if (j < n && (_text.charAt(j) == '+' || _text.charAt(j) == '-')) {
						j++;
					}
					if (j < n && Character.isDigit(_text.charAt(j))) {
						i = j;
						while (i < n && Character.isDigit(_text.charAt(i))) {
							i++;
						}
					}
				}
				// Digits and dots are taken greedily, so "1.2.3" fails here as a bad number.
				try {
					add(NUMBER, new ExpressionParserVal(Double.parseDouble(_text.substring(start, i))), _text.substring(start, i));
				} catch (NumberFormatException e) {
					error("bad number \"" + _text.substring(start, i) + "\"");
					return;
				}
			} else if (Character.isLetter(c) || c == '_' || c == '\'') {
				String name;
				// A quoted name keeps every character up to the next quote, without the quotes
				// themselves.
				if (c == '\'') {
					int end = _text.indexOf('\'', i + 1);
					if (end < 0) {
						error("unterminated name");
						return;
					}
					name = _text.substring(i + 1, end);
					i = end + 1;
				} else {
					int start = i;
					while (i < n && (Character.isLetterOrDigit(_text.charAt(i)) || _text.charAt(i) == '_' || _text.charAt(i) == '.')) {
						i++;
					}
					name = _text.substring(start, i);
				}
				add(NAME, new ExpressionParserVal(name), name);
			} else if (c == '(') {
				add(LPAR, new ExpressionParserVal("("), "(");
				i++;
			} else if (c == ')') {
				add(RPAR, new ExpressionParserVal(")"), ")");
				i++;
			} else if (c == ',') {
				add(COMMA, new ExpressionParserVal(","), ",");
				i++;
			} else {
				// Two-character operators are tried first, so "<=" is not read as "<" followed by
				// "="; a lone "=" or "&" is rejected.
				String two = i + 1 < n ? _text.substring(i, i + 2) : "";
				if (two.equals("<=") || two.equals(">=") || two.equals("==") || two.equals("!=") || two.equals("&&") || two.equals("||")) {
					add(OP, new ExpressionParserVal(two), two);
					i += 2;
				} else if ("+-*/^<>!".indexOf(c) >= 0) {
					add(OP, new ExpressionParserVal(String.valueOf(c)), String.valueOf(c));
					i++;
				} else {
					error("unexpected character '" + c + "'");
					return;
				}
			}
		}
		// The END token lets kind() be called at the end of the text without running past the
		// lists.
		_kinds.add(END);
		_vals.add(new ExpressionParserVal(""));
	}

	private void add(int kind, ExpressionParserVal val, String text) {
		// The source text is kept in obj, both for the messages and for the code emitted.
		val.obj = text;
		_kinds.add(kind);
		_vals.add(val);
	}

	private int kind() {
		return _kinds.get(_pos);
	}

	private String tokenText(int idx) {
		Object o = _vals.get(idx).obj;
		return o == null ? "" : o.toString();
	}

	private boolean isOp(String... ops) {
		if (kind() != OP) {
			return false;
		}
		for (String op : ops) {
			if (op.equals(_vals.get(_pos).sval)) {
				return true;
			}
		}
		return false;
	}

	private void emitAndNext() {
		// The token is copied as written, so "1e3" stays "1e3" in the code.
		_code.append(tokenText(_pos));
		_pos++;
	}

	// ------------------------------------------------------------------ grammar

	private void expression() {
		binary(0);
	}

	/**
	 * Lowest precedence first. Each level parses the next one for its operands, so "a + b * c"
	 * groups b * c; every level, "^" included, loops left to right.
	 */
	private static final String[][] LEVELS = { { "||" }, { "&&" }, { "==", "!=" }, { "<", ">", "<=", ">=" }, { "+", "-" }, { "*", "/" }, { "^" } };

	private void binary(int level) {
		if (level == LEVELS.length) {
			unary();
			return;
		}
		binary(level + 1);
		// Binary operators get a space on each side. No parentheses are added, so the code keeps
		// the order and grouping of the text.
		while (_errors.isEmpty() && isOp(LEVELS[level])) {
			_code.append(' ');
			emitAndNext();
			_code.append(' ');
			binary(level + 1);
		}
	}

	private void unary() {
		// Prefix operators chain without spaces, e.g. "-!a".
		if (isOp("-", "+", "!")) {
			emitAndNext();
			unary();
			return;
		}
		primary();
	}

	private void primary() {
		switch (kind()) {
		case NUMBER:
			emitAndNext();
			return;
		case LPAR:
			emitAndNext();
			expression();
			expect(RPAR, ")");
			return;
		case NAME: {
			String name = _vals.get(_pos).sval;
			_pos++;
			// A name followed by "(" is a call; the name is appended by hand because _pos has
			// already passed it. An empty list, as in "time()", is allowed.
			if (kind() == LPAR) {
				if (!AlbiziaEngineManager.containsFunction(name)) {
					error("unknown function \"" + name + "\"");
					return;
				}
				_code.append(name);
				emitAndNext();
				if (kind() != RPAR) {
					expression();
					while (_errors.isEmpty() && kind() == COMMA) {
						_code.append(", ");
						_pos++;
						expression();
					}
				}
				expect(RPAR, ")");
				return;
			}
			reference(name);
			return;
		}
		default:
			// For "a +" the operand is missing and the END token gives "unexpected end".
			error(kind() == END ? "unexpected end" : "unexpected \"" + tokenText(_pos) + "\"");
		}
	}

	private void expect(int k, String text) {
		// After an earlier error nothing is checked, so only the first error of the grammar is
		// reported.
		if (!_errors.isEmpty()) {
			return;
		}
		if (kind() != k) {
			error("\"" + text + "\" expected");
			return;
		}
		emitAndNext();
	}

	/** A name: a logical of the model (referenced) or a name to create. */
	private void reference(String name) {
		Logical log = _mng == null ? null : _mng.findByNamespace(DataTypes.CST, name);
		if (log == null) {
			_newVars.add(name);
			_code.append(name);
			return;
		}
		// A logical used twice keeps one index: "a + a" compiles to "{@0} + {@0}". Unknown names
		// stay as written and are listed once, in order of first use.
		int idx = _logicals.indexOf(log);
		if (idx < 0) {
			idx = _logicals.size();
			_logicals.add(log);
		}
		_code.append("{@").append(idx).append('}');
	}
}
