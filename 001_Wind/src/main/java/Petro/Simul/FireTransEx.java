package Petro.Simul;

import Cvt.Logical.Logical;

import Petri.Doc.PLogTrans;
import Petri.Simul.Actions.FireTrans;
import Petri.SimulView;

import Petro.Doc.OComponentWithRdp;

/**
 * Firing of a transition of the net generated for a component: the menu shows the transition under
 * its name in the component (without the component's prefix), the whole name as tool tip.
 */
public class FireTransEx extends FireTrans {

	public FireTransEx(SimulView simulView, PLogTrans tr, OComponentWithRdp comp) {
		super(simulView, tr);
		String name = tr.getExport();
		String prefix = ((Logical) comp).getExport() + "_";
		if (name.startsWith(prefix) && name.length() > prefix.length()) {
			putValue(NAME, name.substring(prefix.length()));
		}
		putValue(SHORT_DESCRIPTION, name);
	}
}
