/*
 * Actions bound to simulation options, which can re-read their state from those options and be
 * enabled or disabled.
 */
package Petri.Simul;

import Cvt.Action.GrifUIAction;

import javax.swing.Action;

public interface OptionSimulAction
		extends GrifUIAction, Action {


	void refreshFromOption();

	@Override
	void setEnabled(boolean newValue);
}
