package Petri12;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Moca.Simulator;

import Petri.Simul.PSimulator;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

/**
 * A logical manager whose document can be simulated on the Monte Carlo engine.
 */
public interface MocaSimulationManager {

	/** The document of the net. */
	Document getDoc();

	/** The simulator of the running simulation, null when none. */
	Simulator getSimulator();

	/**
	 * Builds the simulator over the engine simulator; a null engine simulator clears it. The other
	 * managers are those of the documents exported with this one.
	 */
	void createSimulator(MocaSimulator sim, MocaSimulationManager... managers) throws MocaException;

	void clearSimulator();

	/** Shows the simulation of the created simulator; false when it cannot start. */
	boolean startSimulation();

	void stopSimulation();

	/**
	 * Reads the engine's initial state into the logicals; false when there is no simulator.
	 */
	default boolean initSimulation() throws MocaException {
		Simulator simulator = getSimulator();
		if (simulator == null)
			return false;
		simulator.initDatas();
		simulator.changeState(PSimulator.SimState.CONNECTED);
		return true;
	}

	/** Reports an engine error met while simulating. */
	default void traceMocaException(MocaException e) {
		Loggeur.log(e);
		Appl appl = Appl.getAppl();
		CvtOptionPane.showMessageDialog(appl == null ? null : appl.getCurrentModal(), e.getMessage(),
				ResCvt.getString("GLOBAL_ERROR"), 0);
	}
}
