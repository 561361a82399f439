package Cvt.Evaluator;

import Cvt.Logical.DataManager;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

/**
 * Evaluator whose formulas may only use the constants of the data manager (their initial
 * values).
 */
public class LogCstEvaluateHelper extends EvaluateHelper {

	public LogCstEvaluateHelper(DataManager mng) {
		super(mng);
	}

	@Override
	protected Logical findData(String name) {
		Logical log = super.findData(name);
		return log instanceof LogCst ? log : null;
	}

	@Override
	public void setSimulationValues(boolean simulationValues) {
		// constants keep their initial value
	}
}
