package Petri12.Simul;

import Petri.ApplSimul;
import Petri.ApplSimulAbstract;
import Petri.Simul.Actions.SimulConfigAction;
import Petri.Simul.PSimulator;

import javax.swing.JPopupMenu;

/**
 * Options of a running simulation of a Petri12 net: besides the common ones, how the
 * deterministic transitions and the firing dates are handled, and which transitions fire on their
 * own (as far as the application offers them for the simulated document).
 */
public class QSimulConfigAction extends SimulConfigAction {

	private final ApplSimul _applSimul;

	public QSimulConfigAction(ApplSimul appl) {
		super(appl);
		_applSimul = appl;
	}

	@Override
	protected void defineSimulBooleanOptions(JPopupMenu menu) {
		super.defineSimulBooleanOptions(menu);
		createOptionSeparator(menu);
		createOptionAction(menu, "Determinist");
		createOptionAction(menu, "ChoiceDelay");
		createOptionAction(menu, "IsConstantDelay");
		ApplSimulAbstract appl = _applSimul instanceof ApplSimulAbstract a ? a : null;
		PSimulator sim = getSimul();
		Cvt.Document doc = sim == null ? null : sim.getDstDoc();
		if (appl == null || appl.withSimulOptAutoFire(doc))
			createOptionAction(menu, "AutoFireTransSupSimul");
		if (appl == null || appl.withSimulOptVisibleTr(doc))
			createOptionAction(menu, "AutoFireTransNotVisible");
	}
}
