/*
 * Evaluates or checks formula text in one pass of a recursive descent parser, whose levels run
 * from comparison through additive, term and factor down to primary, so each level binds tighter
 * than the one that calls it. Names are looked up in the data manager, constants before variables.
 * getValue reads a variable's base value, or its running value when simulation values are on. A
 * compiled formula holds {@n} references, each an index into the list of logicals that comes with
 * it. Unknown names are gathered while parsing and reported together once the whole text is read.
 */
package Cvt.Evaluator;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Evaluates the formulas of a model: numbers, the variables and constants of the data manager
 * (by name, or by reference in a compiled formula), the operators + - * / % ^, the comparisons
 * (true is 1, false 0), parentheses and the functions abs, sqrt, exp, ln, log, log10, floor, ceil,
 * round, min, max, pow and if.
 */
public class EvaluateHelper {

	/** A number written alone (with sign, decimals and exponent). */
	public static final Pattern DOUBLE_PATTERN = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

	/** Evaluator of formulas made of numbers only. */
	public static final EvaluateHelper DOUBLE_HELPER = new EvaluateHelper();

	/**
	 * When null, findData finds nothing, so every name in a formula is reported as unknown.
	 */
	protected DataManager _mng;
	/** Values of the variables during a simulation (property Value) instead of their initial ones. */
	protected boolean _simulationValues = false;

	public EvaluateHelper() {
	}

	public EvaluateHelper(DataManager mng) {
		_mng = mng;
	}

	public DataManager getDataManager() {
		return _mng;
	}

	public void setDataManager(DataManager mng) {
		_mng = mng;
	}

	public boolean isSimulationValues() {
		return _simulationValues;
	}

	public void setSimulationValues(boolean simulationValues) {
		_simulationValues = simulationValues;
	}

	// ----------------------------------------------------------------- evaluation

	public double evaluate(String text) throws GrifException {
		// No reference list is passed, so a {@n} reference in plain text throws.
		return new Parser(text, null, true).parseAll();
	}

	/** Value of a formula; a compiled formula uses the values of its logicals. */
	public double evaluate(FormatLogicals fl) throws GrifException {
		if (fl == null) {
			throw new GrifException(ResCvt.getString("DLG_VALUE_ERROR"));
		}
		if (fl.isCompiled()) {
			// The compiled text replaces names with {@n} indexes into getLogicals().
			return new Parser(fl.getCompiled(), fl.getLogicals(), true).parseAll();
		}
		return evaluate(fl.getText());
	}

	/** Value of a formula given as a formula, a text or a number, NaN when it cannot be evaluated (an empty cell). */
	public Double evaluateObjectWitoutError(Object value) {
		try {
			if (value instanceof Number) {
				return ((Number) value).doubleValue();
			}
			if (value instanceof CvtNumber) {
				return ((CvtNumber) value).Float();
			}
			if (value instanceof FormatLogicals) {
				return evaluate((FormatLogicals) value);
			}
			// Null gives NaN; any other object is parsed from its toString text.
			return value == null ? Double.NaN : evaluate(value.toString());
		} catch (GrifException | RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Value of a formula using no logical, NaN when it uses one. */
	public double evaluateWithoutLogicals(String text) throws GrifException {
		// Parsing without evaluation counts every data name as 0, so "2*3" gives 6 and "2*x" gives
		// NaN. An unknown name still throws from parseAll.
		Parser parser = new Parser(text, null, false);
		double res = parser.parseAll();
		return parser._usesLogicals ? Double.NaN : res;
	}

	/**
	 * Checks a formula: syntax, and every name is a data of the manager (a constant when cst).
	 *
	 * @throws GrifException listing the errors
	 */
	public boolean verifySyntax(DataManager mng, CmdArray cmds, boolean cst, String text) throws GrifException {
		DataManager old = _mng;
		// The manager is swapped only for this check and restored in finally, even when parsing
		// throws.
		_mng = mng;
		try {
			Parser parser = new Parser(text, null, false);
			// When only constants are allowed, a variable is treated as an unknown name. Any error
			// throws, so the method returns only true.
			parser._onlyCst = cst;
			parser.parseAll();
			return true;
		} finally {
			_mng = old;
		}
	}

	/** Logical named name among the data of the manager, or null. */
	protected Logical findData(String name) {
		if (_mng == null) {
			return null;
		}
		// A constant shadows a variable of the same name.
		Logical log = _mng.findByNamespace(DataTypes.CST, name);
		if (log == null) {
			log = _mng.findByNamespace(DataTypes.VAR, name);
		}
		return log;
	}

	/** Value of a logical used in a formula. */
	protected double getValue(Logical log) throws GrifException {
		if (log instanceof LogVar) {
			LogVar var = (LogVar) log;
			// Outside a simulation the base value is used, and a variable without one is an error
			// naming it.
			if (!_simulationValues) {
				CvtNumber base = var.getBaseValue();
				if (base == null) {
					throw new GrifException(ResCvt.msgFormat("VERIFY_CREATEPARAM_VAR_NOT_EVALUATED_MF", var.getExport()));
				}
				return base.Float();
			}
			return var.getValue();
		}
		// Other kinds of logical, and null, are not values and throw.
		throw new GrifException(ResCvt.msgFormat("DLG_MSG_NOT_A_VALUE_MF", log == null ? "?" : log.getExport()));
	}

	// ----------------------------------------------------------------- parser

	/** Recursive descent parser evaluating as it reads (or only checking). */
	private final class Parser {
		private final String _s;
		private final List<Logical> _refs;
		private final boolean _eval;
		private int _pos = 0;
		/**
		 * Set as soon as a name or reference is read, even an unknown one.
		 */
		boolean _usesLogicals = false;
		boolean _onlyCst = false;
		private final List<String> _unknown = new ArrayList<>();

		Parser(String s, List<Logical> refs, boolean eval) {
			_s = s == null ? "" : s;
			_refs = refs;
			_eval = eval;
		}

		double parseAll() throws GrifException {
			if (_s.trim().isEmpty()) {
				throw error("DLG_VALUE_ERROR");
			}
			// Any text left after the top level means bad syntax, for example "1 2", which stops
			// after 1.
			double res = comparison();
			skip();
			if (_pos < _s.length()) {
				throw error("DLG_VALUE_ERROR");
			}
			if (!_unknown.isEmpty()) {
				throw new GrifException(ResCvt.msgFormat("VERIFY_UNKNOWN_NAMES_MF", String.join(", ", _unknown)));
			}
			return res;
		}

		private GrifException error(String key) {
			// The position is shown 1-based and only when it lies inside the text.
			return new GrifException(ResCvt.getString(key) + " : " + _s + (_pos < _s.length() ? " (" + (_pos + 1) + ")" : ""));
		}

		private void skip() {
			while (_pos < _s.length() && Character.isWhitespace(_s.charAt(_pos))) {
				_pos++;
			}
		}

		private boolean eat(String op) {
			skip();
			if (_s.startsWith(op, _pos)) {
				_pos += op.length();
				return true;
			}
			return false;
		}

		private double comparison() throws GrifException {
			double a = additive();
			while (true) {
				// Two-character operators are tried before "<" and ">", or "<=" would be read as
				// "<" followed by a stray "=".
				if (eat("<=")) {
					// Comparisons chain left to right: "1<2<3" gives 1 from 1<2, then 1<3 gives 1.
					a = a <= additive() ? 1 : 0;
				} else if (eat(">=")) {
					a = a >= additive() ? 1 : 0;
				} else if (eat("==")) {
					a = a == additive() ? 1 : 0;
				} else if (eat("!=")) {
					a = a != additive() ? 1 : 0;
				} else if (eat("<")) {
					a = a < additive() ? 1 : 0;
				} else if (eat(">")) {
					a = a > additive() ? 1 : 0;
				} else {
					return a;
				}
			}
		}

		private double additive() throws GrifException {
			double a = term();
			while (true) {
				if (eat("+")) {
					// Left associative: "8-3-2" gives 5-2 = 3.
					a += term();
				} else if (eat("-")) {
					a -= term();
				} else {
					return a;
				}
			}
		}

		private double term() throws GrifException {
			double a = factor();
			while (true) {
				if (eat("*")) {
					a *= factor();
				} else if (eat("/")) {
					a /= factor();
				} else if (eat("%")) {
					a %= factor();
				} else {
					return a;
				}
			}
		}

		private double factor() throws GrifException {
			if (eat("-")) {
				// Sign is applied after the power, so "-2^2" gives -4. Negative exponents such as
				// "2^-1" parse as well.
				return -factor();
			}
			if (eat("+")) {
				return factor();
			}
			double a = primary();
			if (eat("^")) {
				// The right side recurses into factor, making "^" right associative: 2^3^2 = 2^9 =
				// 512.
				return Math.pow(a, factor());
			}
			return a;
		}

		private double primary() throws GrifException {
			skip();
			if (eat("(")) {
				double a = comparison();
				if (!eat(")")) {
					throw error("DLG_VALUE_ERROR");
				}
				return a;
			}
			if (_s.startsWith("{@", _pos)) {
				int end = _s.indexOf('}', _pos);
				if (end < 0 || _refs == null) {
					throw error("DLG_VALUE_ERROR");
				}
				// An index outside the list gives a null logical, shown as "?" and rejected by
				// getValue.
				int idx = Integer.parseInt(_s.substring(_pos + 2, end));
				_pos = end + 1;
				_usesLogicals = true;
				Logical log = idx < _refs.size() ? _refs.get(idx) : null;
				if (_onlyCst && !(log instanceof LogCst)) {
					_unknown.add(log == null ? "?" : log.getExport());
				}
				return _eval ? getValue(log) : 0;
			}
			int start = _pos;
			// Dots are accepted in any number, so "1.2.3" is read whole and then fails in
			// parseDouble.
			if (_pos < _s.length() && (Character.isDigit(_s.charAt(_pos)) || _s.charAt(_pos) == '.')) {
				while (_pos < _s.length() && (Character.isDigit(_s.charAt(_pos)) || _s.charAt(_pos) == '.')) {
					_pos++;
				}
				if (_pos < _s.length() && (_s.charAt(_pos) == 'e' || _s.charAt(_pos) == 'E')) {
					int save = _pos++;
					if (_pos < _s.length() && (_s.charAt(_pos) == '+' || _s.charAt(_pos) == '-')) {
						_pos++;
					}
					if (_pos < _s.length() && Character.isDigit(_s.charAt(_pos))) {
						while (_pos < _s.length() && Character.isDigit(_s.charAt(_pos))) {
							_pos++;
						}
					} else {
						// Without digits after it, the exponent letter is given back; "3e" then
						// leaves "e" unread and parseAll fails.
						_pos = save;
					}
				}
				try {
					return Double.parseDouble(_s.substring(start, _pos));
				} catch (NumberFormatException e) {
					throw error("DLG_VALUE_ERROR");
				}
			}
			// A leading digit was already taken as a number, so names start with a letter, "_" or
			// ".".
			while (_pos < _s.length() && (Character.isLetterOrDigit(_s.charAt(_pos)) || _s.charAt(_pos) == '_' || _s.charAt(_pos) == '.')) {
				_pos++;
			}
			if (start == _pos) {
				throw error("DLG_VALUE_ERROR");
			}
			String name = _s.substring(start, _pos);
			if (eat("(")) {
				List<Double> args = new ArrayList<>();
				if (!eat(")")) {
					do {
						// Arguments are full comparisons, so "max(a<b, 2)" is allowed.
						args.add(comparison());
					} while (eat(","));
					if (!eat(")")) {
						throw error("DLG_VALUE_ERROR");
					}
				}
				return function(name, args);
			}
			// Built-in names are matched regardless of case before data lookup, so a data named
			// "pi" is never reached.
			switch (name.toLowerCase(Locale.ROOT)) {
			case "pi":
				return Math.PI;
			case "e":
				return Math.E;
			case "true":
				return 1;
			case "false":
				return 0;
			default:
				break;
			}
			_usesLogicals = true;
			Logical log = findData(name);
			if (log == null || (_onlyCst && !(log instanceof LogCst))) {
				_unknown.add(name);
				// Returning 0 lets parsing go on, so that all unknown names are listed together.
				return 0;
			}
			return _eval ? getValue(log) : 0;
		}

		private double function(String name, List<Double> a) throws GrifException {
			switch (name.toLowerCase(Locale.ROOT)) {
			case "abs":
				return Math.abs(arg(a, 0, 1));
			case "sqrt":
				return Math.sqrt(arg(a, 0, 1));
			case "exp":
				return Math.exp(arg(a, 0, 1));
			case "ln":
			case "log":
				return Math.log(arg(a, 0, 1));
			case "log10":
				return Math.log10(arg(a, 0, 1));
			case "floor":
				return Math.floor(arg(a, 0, 1));
			case "ceil":
				return Math.ceil(arg(a, 0, 1));
			case "round":
				// Math.rint rounds halves to even: round(2.5) gives 2.
				return Math.rint(arg(a, 0, 1));
			case "pow":
				return Math.pow(arg(a, 0, 2), arg(a, 1, 2));
			case "if":
				// All three arguments are already evaluated before the choice, so an error in the
				// unused branch still fails the formula.
				return arg(a, 0, 3) != 0 ? arg(a, 1, 3) : arg(a, 2, 3);
			case "min":
			case "max":
				if (a.isEmpty()) {
					throw error("DLG_VALUE_ERROR");
				}
				double r = a.get(0);
				// The first argument is compared with itself, which leaves it unchanged.
				for (double v : a) {
					r = name.equalsIgnoreCase("min") ? Math.min(r, v) : Math.max(r, v);
				}
				return r;
			default:
				throw new GrifException(ResCvt.msgFormat("VERIFY_UNKNOWN_FUNCTION_MF", name));
			}
		}

		private double arg(List<Double> a, int i, int count) throws GrifException {
			// The count must match exactly, so sqrt(4, 9) is an error.
			if (a.size() != count) {
				throw error("DLG_VALUE_ERROR");
			}
			return a.get(i);
		}
	}
}
