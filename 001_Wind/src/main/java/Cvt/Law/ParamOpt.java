/*
 * Represents an omitted optional law parameter, which contributes no text anywhere.
 */
package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;

/**
 * Optional parameter not given: nothing is written for it.
 */
public class ParamOpt extends Param {

	public ParamOpt(int id, LawManager manager) {
		super(id, manager);
	}

	@Override
	public ParamOpt clone() {
		return new ParamOpt(_id, _manager);
	}

	@Override
	public boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean positized, EngineManager engine) {
		// Appends nothing to sb but still returns true, the same result a numeric parameter gives
		// for an accepted write.
		return true;
	}

	@Override
	public String toString() {
		return "";
	}
}
