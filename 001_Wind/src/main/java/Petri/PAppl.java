package Petri;

import Petri.Simul.PViewSimulation;

import javax.swing.JComponent;

/**
 * Application of the Petri nets.
 */
public abstract class PAppl extends ApplSimulAbstract {

	/** The panel of the simulation of the nets (DLG_VIEW_SIMUL). */
	@Override
	protected JComponent createPanelInfo(String key) {
		if ("DLG_VIEW_SIMUL".equals(key))
			return new PViewSimulation(this);
		return super.createPanelInfo(key);
	}
}
