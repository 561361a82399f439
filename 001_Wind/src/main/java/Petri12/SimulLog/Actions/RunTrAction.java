/*
 * A step that fires one transition chosen by name. It looks the name up with findTrans, requires
 * the transition to be valid and fires it. It fails when the name is unknown, the transition is
 * not valid, or neither the cycle nor the date changed.
 */
package Petri12.SimulLog.Actions;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri.Doc.PLogTrans;
import Petri.Simul.PSimThreadFireTransition;
import Petri.Simul.PSimulator;

import Petri12.Res.ResPetri12;
import Petri12.SimulLog.SimulActionWithParam;
import Petri12.SimulLog.SimulTestCase;

/**
 * Step firing the transition named by "tr", which must be valid now.
 */
public abstract class RunTrAction extends SimulActionWithParam {

	protected RunTrAction() {
		setProperty("tr", new FormatLogicals(""));
	}

	@Override
	public String getId() {
		return "RUN_TR";
	}

	@Override
	public boolean run(SimulTestCase.Context ctx) {
		// The formula text of "tr" is used as a name, trimmed, without being evaluated.
		String name = getFLProperty("tr").getFormatedText().trim();
		PLogTrans tr = ctx.findTrans(name);
		if (tr == null) {
			ctx.report(ResPetri12.msgFormat("SIMUL_TESTCASE_UNKNOWN_TRANS_MF", name));
			return false;
		}
		PSimulator sim = ctx.getSimulator();
		if (!tr.isValid()) {
			ctx.report(ResPetri12.msgFormat("SIMUL_TESTCASE_NOT_VALID_MF", name));
			return false;
		}
		// Cycle and date are taken before firing. If both are unchanged afterwards, the step
		// reports the transition as not fired.
		int cycle = sim.getCurrentCycle();
		double time = sim.getCurrentTime();
		ctx.getCentralizedSimul().startSimulThread(new PSimThreadFireTransition(sim, tr), true);
		if (sim.getCurrentCycle() == cycle && sim.getCurrentTime() == time) {
			ctx.report(ResPetri12.msgFormat("SIMUL_TESTCASE_NOT_FIRED_MF", name));
			return false;
		}
		return true;
	}

	@Override
	protected String getParamText() {
		return getFLProperty("tr").getFormatedText();
	}
}
