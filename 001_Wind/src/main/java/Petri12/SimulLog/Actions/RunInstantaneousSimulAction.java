package Petri12.SimulLog.Actions;

import Petri.Doc.PLogTrans;
import Petri.Simul.PSimThreadFireTransition;
import Petri.Simul.PSimulator;

import Petri12.Res.ResPetri12;
import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.SimulTestCase;

import Util.Bean.CvtNumber;

/**
 * Step firing the transitions due at the current date, until none is left (a net that keeps
 * firing at the same date fails the step).
 */
public class RunInstantaneousSimulAction extends SimulAction {

	/** Fires at one date beyond which the net is said to loop. */
	private static final int MAX_FIRES = 10000;

	@Override
	public String getId() {
		return "RUN_INSTANTANEOUS";
	}

	@Override
	public RunInstantaneousSimulAction clone() {
		RunInstantaneousSimulAction res = new RunInstantaneousSimulAction();
		res.copy(this);
		return res;
	}

	@Override
	public boolean run(SimulTestCase.Context ctx) {
		PSimulator sim = ctx.getSimulator();
		double now = sim.getCurrentTime();
		for (int i = 0; i < MAX_FIRES; i++) {
			PLogTrans tr = sim.getNextTransInSheduler();
			if (tr == null)
				return true;
			CvtNumber idx = (CvtNumber) tr.getProperty("Moca.Idx");
			if (idx == null || sim.getMocaSimulator().getTrFiringTime((int) idx.Long()) > now)
				return true;
			int cycle = sim.getCurrentCycle();
			ctx.getCentralizedSimul().startSimulThread(new PSimThreadFireTransition(sim, tr), true);
			if (sim.getCurrentCycle() == cycle)
				return true;
		}
		ctx.report(ResPetri12.msgFormat("SIMUL_TESTCASE_LOOP_MF", MAX_FIRES, now));
		return false;
	}
}
