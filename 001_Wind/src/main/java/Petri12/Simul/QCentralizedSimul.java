package Petri12.Simul;

import Cvt.Action.GrifUIAction;

import Petri.ApplSimul;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.OptionSimulAction;

/**
 * Current simulation of a Petri12 net: its options action shows the Petri12 options, and the
 * history of the "go until" runs can be switched.
 */
public class QCentralizedSimul extends CentralizedSimul {

	public QCentralizedSimul(ApplSimul appl) {
		super(appl);
	}

	@Override
	public GrifUIAction createUIAction(ApplSimul appl, String key) {
		if ("simulOptions".equals(key) && appl != null) {
			QSimulConfigAction action = new QSimulConfigAction(appl);
			appl.getSimul().addChangeListener(action);
			action.setEnabled(false);
			return action;
		}
		return super.createUIAction(appl, key);
	}

	@Override
	public OptionSimulAction createActions(String key) {
		if ("Histo".equals(key))
			return createCheckSimulAction("SIMUL_DLG_WITH_HISTO", "Simul", "Histo");
		return super.createActions(key);
	}
}
