package Moca;

import Cvt.Document;

import Petri.Doc.PLogTrans;
import Petri.Simul.PSimulator;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

/**
 * A simulation of a document on the Monte Carlo engine. Simulators may wrap one another (Wind over
 * Petro over Petri12): the innermost is the PSimulator that drives the engine, the outermost is the
 * root.
 */
public interface Simulator {

	/** Document the user simulates. */
	Document getSrcDoc();

	/** Document whose net is simulated. */
	Document getDstDoc();

	MocaSimulator getMocaSimulator();

	PSimulator getPSimulator();

	void changeState(PSimulator.SimState newState);

	PSimulator.SimState getState();

	/** Waits until the state is at least the given one. */
	void waitState(PSimulator.SimState state);

	/** Reads the engine state into the logicals. */
	void initDatas() throws MocaException;

	void stopSimulation();

	void clearSimulator();

	void fireTransition(PLogTrans tr);

	Simulator getParentSimulator();

	void setParentSimulator(Simulator parentSimulator);

	/** The outermost simulator. */
	default Simulator getRootSimulator() {
		Simulator root = this;
		while (root.getParentSimulator() != null)
			root = root.getParentSimulator();
		return root;
	}

	/** Started and not asked to stop. */
	default boolean isSimulable() {
		PSimulator.SimState state = getState();
		return state == PSimulator.SimState.STARTED || state == PSimulator.SimState.CONNECTED;
	}

	/** Its data are read and shown. */
	default boolean isConnected() {
		return getState() == PSimulator.SimState.CONNECTED;
	}
}
