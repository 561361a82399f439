package Petri;

import Petri.Simul.CentralizedSimul;

/**
 * An application that can simulate its documents on the Monte Carlo engine.
 */
public interface ApplSimul {

	/** The current simulation, shared by the views and actions of the application. */
	CentralizedSimul getSimul();

	/** Whether starting a simulation asks how the sollicitations are fired. */
	boolean withSimulStartConfigSollicitation();

	/** Registers the actions a simulation test case can play. */
	void initSimulRegister();
}
