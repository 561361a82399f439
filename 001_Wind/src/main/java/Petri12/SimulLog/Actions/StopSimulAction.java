/*
 * Ends the simulation on the Swing event thread. It calls stopSimulation on the document's logical
 * manager when that manager is a MocaSimulationManager, and the simulator's otherwise.
 */
package Petri12.SimulLog.Actions;

import Cvt.Logical.DataManager;

import Petri12.MocaSimulationManager;
import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.SimulTestCase;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Step ending the simulation (the document goes back to edition).
 */
public class StopSimulAction extends SimulAction {

	@Override
	public String getId() {
		return "STOP";
	}

	@Override
	public StopSimulAction clone() {
		StopSimulAction res = new StopSimulAction();
		res.copy(this);
		return res;
	}

	@Override
	public boolean run(SimulTestCase.Context ctx) {
		DataManager mng = ctx.getCentralizedSimul().getApplDoc().getLogicalManager();
		Runnable stop = mng instanceof MocaSimulationManager ? ((MocaSimulationManager) mng)::stopSimulation
				: ctx.getSimulator()::stopSimulation;
		// On the event thread the stop runs directly, since invokeAndWait called from that thread
		// throws an Error.
		if (SwingUtilities.isEventDispatchThread()) {
			stop.run();
			return true;
		}
		try {
			SwingUtilities.invokeAndWait(stop);
		} catch (InterruptedException e) {
			// The interrupt flag is set again, and the step fails without a report.
			Thread.currentThread().interrupt();
			return false;
		} catch (InvocationTargetException e) {
			// An exception thrown by the stop is reported through the text of its cause.
			ctx.report(String.valueOf(e.getCause()));
			return false;
		}
		return true;
	}
}
