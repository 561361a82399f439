// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.expression;

/**
 * Small stand-in for the outside BDD engine (Albizia): a number.
 */
public class ExpressionConstant extends Expression {
	private final double _value;

	public ExpressionConstant(double value) {
		_value = value;
	}

	@Override
	public double evaluate(Context ctx) {
		return _value;
	}

	@Override
	public String toString() {
		return format(_value);
	}
}
