// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.expression;

import java.util.Set;

/**
 * Small stand-in for the outside BDD engine (Albizia): a reference to a parameter of the store,
 * or to the current time when the name is "time".
 */
public class ExpressionParameter extends Expression {
	public static final String TIME = "time";
	private final String _name;

	public ExpressionParameter(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	private Expression target(Context ctx) {
		Expression e = ctx.parameters == null ? null : ctx.parameters.apply(_name);
		if (e == null) {
			throw new ArithmeticException("Unknown parameter " + _name);
		}
		return e;
	}

	@Override
	public double evaluate(Context ctx) {
		if (TIME.equals(_name)) {
			return ctx.time;
		}
		if (!ctx.evaluating.add(_name)) {
			throw new ArithmeticException("Parameter " + _name + " is defined from itself");
		}
		try {
			return target(ctx).evaluate(ctx);
		} finally {
			ctx.evaluating.remove(_name);
		}
	}

	@Override
	public double frequency(Context ctx) {
		return TIME.equals(_name) ? 0 : target(ctx).frequency(ctx);
	}

	@Override
	public void collectParameters(Set<String> names) {
		if (!TIME.equals(_name)) {
			names.add(_name);
		}
	}

	@Override
	public String toString() {
		return TIME.equals(_name) ? "time()" : _name;
	}
}
