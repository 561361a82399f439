/*
 * Base panel for simulation views, with a refreshUI hook that subclasses extend and a super call
 * that does nothing.
 */
package Petri.Simul;

import Util.Swing.CvtJPanel;

import java.awt.LayoutManager;

public class PPanelSimul extends CvtJPanel {

	PPanelSimul() {
	}
	PPanelSimul(LayoutManager mng) {
		super(mng);
	}

    public void refreshUI() {}

}
