package Petri12.Simul;

import Petri.ApplSimul;
import Petri.Simul.Actions.SimulConfigAction;

import javax.swing.JPopupMenu;

/**
 * Options of a running simulation of a Petri12 net: besides the common ones, how the
 * deterministic transitions and the firing dates are handled, and which transitions fire on their
 * own.
 */
public class QSimulConfigAction extends SimulConfigAction {

	public QSimulConfigAction(ApplSimul appl) {
		super(appl);
	}

	@Override
	protected void defineSimulBooleanOptions(JPopupMenu menu) {
		super.defineSimulBooleanOptions(menu);
		createOptionSeparator(menu);
		createOptionAction(menu, "Determinist");
		createOptionAction(menu, "ChoiceDelay");
		createOptionAction(menu, "IsConstantDelay");
		createOptionAction(menu, "AutoFireTransSupSimul");
		createOptionAction(menu, "AutoFireTransNotVisible");
	}
}
