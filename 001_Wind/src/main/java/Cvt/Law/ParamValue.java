/*
 * Holds a law parameter fixed as a number: evaluation returns it as is, and engine writing appends
 * its text form.
 */
package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;

import java.io.IOException;

/**
 * Parameter given by a number.
 */
public class ParamValue extends Param {

	protected double _value;

	public ParamValue(int id, LawManager manager, double value) {
		super(id, manager);
		_value = value;
	}

	public double getValue() {
		return _value;
	}

	@Override
	public double getDoubleValue(EvaluateHelper evaluator) {
		return _value;
	}

	public void setValue(double value) {
		_value = value;
	}

	@Override
	public ParamValue clone() {
		return new ParamValue(_id, _manager, _value);
	}

	@Override
	public boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean positized, EngineManager engine) throws IOException {
		// When positized, a negative value is refused with false and nothing is appended; zero
		// passes.
		if (positized && _value < 0) {
			return false;
		}
		sb.append(toString());
		return true;
	}

	@Override
	public String toString() {
		// Whole numbers below 1e15 in magnitude print without a decimal part: 3.0 gives "3", while
		// 2.5 gives "2.5".
		return _value == Math.rint(_value) && Math.abs(_value) < 1e15 ? String.valueOf((long) _value) : String.valueOf(_value);
	}
}
