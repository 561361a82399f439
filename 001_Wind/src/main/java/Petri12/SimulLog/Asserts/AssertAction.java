package Petri12.SimulLog.Asserts;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Res.ResPetri12;
import Petri12.SimulLog.SimulActionWithParam;
import Petri12.SimulLog.SimulTestCase;

import Util.Exception.GrifException;

/**
 * Step checking a condition ("expr") on the current state of the simulation (markings of the
 * places, values of the variables); a negated assertion checks the condition is false.
 */
public abstract class AssertAction extends SimulActionWithParam {

	private boolean _negate;

	protected AssertAction(boolean negate) {
		_negate = negate;
		setProperty("expr", new FormatLogicals(""));
	}

	/** Takes the properties of src and, from an assertion, its negation. */
	@Override
	public void copy(Petri12.SimulLog.SimulAction src) {
		super.copy(src);
		if (src instanceof AssertAction)
			_negate = ((AssertAction) src)._negate;
	}

	@Override
	public String getId() {
		return _negate ? "ASSERT_NOT" : "ASSERT";
	}

	@Override
	public boolean run(SimulTestCase.Context ctx) throws GrifException {
		FormatLogicals expr = getFLProperty("expr");
		boolean holds = ctx.evaluate(expr) != 0;
		if (holds == _negate) {
			ctx.report(ResPetri12.msgFormat(_negate ? "SIMUL_TESTCASE_ASSERT_NOT_MF" : "SIMUL_TESTCASE_ASSERT_MF", expr.getFormatedText(),
					ctx.getSimulator().getCurrentTime()));
			return false;
		}
		return true;
	}

	@Override
	protected String getParamText() {
		FormatLogicals fl = getFLProperty("expr");
		return fl == null ? "" : fl.getFormatedText();
	}
}
