package Petri.Simul;

import Cvt.Box.DefaultBoxDialogEx;

import java.awt.Window;

/**
 * Dialog of the options of a simulation about to start.
 */
public class BoxSimulStart extends DefaultBoxDialogEx {
	private static final long serialVersionUID = 1L;

	public BoxSimulStart(Window parent, PanelSimulStart panel) {
		super(parent, panel);
	}
}
