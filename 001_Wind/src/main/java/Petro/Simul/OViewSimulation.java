/*
 * Simulation table view whose toolbar is the parent's, cast to JToolBar. It refreshes the two
 * contributor actions, skipping either one when it is not registered.
 */
package Petro.Simul;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;

import Petri12.Tables.QViewSimulation;

import java.awt.Component;

import javax.swing.JToolBar;

public class OViewSimulation extends QViewSimulation {
	
	public OViewSimulation(Appl parent) {
		super(parent);
	}
	
	@Override
	protected Component createToolbar() {
		return (JToolBar) super.createToolbar();
	}
	
	@Override
	public void refreshUI() {
		GrifUIAction action = _appl.getAction("simulContibutors");
		if( action != null) {
			action.refreshUI();
		}
		action = _appl.getAction("simulContibutorsDebug");
		if( action != null) {
			action.refreshUI();
		}
	}
}
