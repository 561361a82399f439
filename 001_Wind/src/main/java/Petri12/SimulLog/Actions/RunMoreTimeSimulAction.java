/*
 * A RUN_UNTIL variant whose formula is a duration: run evaluates "duration", and getTargetTime
 * adds the result to the current date.
 */
package Petri12.SimulLog.Actions;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri.Simul.PSimulator;

/**
 * Step simulating during a duration ("duration") from the current date.
 */
public class RunMoreTimeSimulAction extends RunUntilSimulAction {

	public RunMoreTimeSimulAction() {
		setProperty("duration", new FormatLogicals("0"));
	}

	@Override
	public String getId() {
		return "RUN_MORE_TIME";
	}

	@Override
	public RunMoreTimeSimulAction clone() {
		RunMoreTimeSimulAction res = new RunMoreTimeSimulAction();
		res.copy(this);
		return res;
	}

	@Override
	protected String getTimeProperty() {
		return "duration";
	}

	@Override
	protected double getTargetTime(PSimulator sim, double value) {
		// For example, 5 at date 12 gives 17. A negative duration gives a past date, which run
		// rejects.
		return sim.getCurrentTime() + value;
	}
}
