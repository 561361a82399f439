/*
 * Labels a transition-firing action for the simulation view, replacing its name and tooltip with
 * display text that ExportNamesUtils derives from the simulator and the transition.
 */
package Wind.Simul.Actions;

import Cvt.Logical.Logical;

import Moca.Simulator;

import Petri.Doc.PLogTrans;
import Petri.Simul.Actions.FireTrans;
import Petri.SimulView;

import Wind.Export.ExportNamesUtils;

import javax.swing.Action;

public class WFireTrans extends FireTrans {

	public WFireTrans(SimulView simulView, PLogTrans tr, Logical wLog) {
		super(simulView, tr);
		
		Simulator simulator = getSimulator();
		
		putValue(Action.NAME, ExportNamesUtils.getDisplayName(simulator, tr));
		putValue(Action.SHORT_DESCRIPTION, ExportNamesUtils.getDisplayTip(simulator, tr));
	}
}
