/*
 * A step that fires whichever transition the scheduler offers next and can assert its name. It
 * fails when nothing is offered, when the name differs, or when firing moved neither the cycle nor
 * the date.
 */
package Petri12.SimulLog.Actions;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri.Doc.PLogTrans;
import Petri.Simul.PSimThreadFireTransition;
import Petri.Simul.PSimulator;

import Petri12.Res.ResPetri12;
import Petri12.SimulLog.SimulActionWithParam;
import Petri12.SimulLog.SimulTestCase;

import Util.Bean.CvtBool;

/**
 * Step firing the next transition of the scheduler; "withAssert" checks it is the transition
 * named by "tr".
 */
public abstract class RunNextSimulAction extends SimulActionWithParam {

	protected RunNextSimulAction() {
		setProperty("withAssert", new CvtBool(false));
		setProperty("tr", new FormatLogicals(""));
	}

	@Override
	public String getId() {
		return "RUN_NEXT";
	}

	@Override
	public boolean run(SimulTestCase.Context ctx) {
		PSimulator sim = ctx.getSimulator();
		// An empty scheduler fails the step with a report.
		PLogTrans tr = sim.getNextTransInSheduler();
		if (tr == null) {
			ctx.report(ResPetri12.getString("SIMUL_TESTCASE_NO_TRANS"));
			return false;
		}
		String name = String.valueOf(tr.getProperty("Name"));
		if (getBoolProperty("withAssert")) {
			// With withAssert set, the formula text of "tr" is compared literally with the
			// transition's "Name" property and is not evaluated.
			String expected = getFLProperty("tr").getFormatedText().trim();
			if (!expected.equals(name)) {
				ctx.report(ResPetri12.msgFormat("SIMUL_TESTCASE_OTHER_TRANS_MF", expected, name));
				return false;
			}
		}
		// Cycle and date are read before firing. If neither has changed afterwards, the transition
		// is taken as not fired.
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
		// Empty without an assertion; otherwise something like "= T3".
		return getBoolProperty("withAssert") ? "= " + getFLProperty("tr").getFormatedText() : "";
	}
}
