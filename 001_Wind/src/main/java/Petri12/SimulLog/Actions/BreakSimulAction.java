package Petri12.SimulLog.Actions;

import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.SimulTestCase;

/**
 * Step ending the run of the test case there, the simulation staying where it is (to look at it).
 */
public class BreakSimulAction extends SimulAction {

	@Override
	public String getId() {
		return "BREAK";
	}

	@Override
	public BreakSimulAction clone() {
		BreakSimulAction res = new BreakSimulAction();
		res.copy(this);
		return res;
	}

	@Override
	public boolean run(SimulTestCase.Context ctx) {
		ctx.requestBreak();
		return true;
	}
}
