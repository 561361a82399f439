/*
 * A check item bound to one PrepareFireSol value. Choosing it writes that value's name into the
 * simulated document's option, and the item shows as selected when the document's option holds
 * that same value.
 */
package Petri12.Simul;

import Cvt.Document;
import Cvt.Cmd.CmdChgOptionDoc;

import Moca.MocaOptions;

import Petri.Simul.OptionSimulActionBool;

import Util.Appl.Option.OptionsToolsInterface;

import java.awt.event.ActionEvent;

/**
 * Check of one way of firing the sollicitations during a simulation (option "Simul",
 * "PrepareFire"): automatic, asked to the user, or predefined.
 */
public class OptionSimulActionFireSolPredefines extends OptionSimulActionBool {

	private final MocaOptions.PrepareFireSol _sol;

	public OptionSimulActionFireSolPredefines(MocaOptions.PrepareFireSol sol) {
		super(sol.getDescKey(), MocaOptions.SIMUL, MocaOptions.PREPARE_SOLLICITATION_FIRE);
		_sol = sol;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Document doc = getSimuledPetriDoc();
		if (doc != null) {
			CmdChgOptionDoc cmdOpt = new CmdChgOptionDoc(doc, MocaOptions.SIMUL, MocaOptions.PREPARE_SOLLICITATION_FIRE, _sol.name());
			// The command is applied at once, then the item refreshes its state.
			cmdOpt.firstdo();
			actionUpdate();
		}
	}

	@Override
	public void refreshFromOption() {
		Document doc = getSimuledPetriDoc();
		if (doc != null)
			refreshSelect(MocaOptions.PrepareFireSol.getEnum(doc.getDocOptions()) == _sol);
	}

	@Override
	protected void modifyOptions(OptionsToolsInterface src, OptionsToolsInterface dst) {
		// Copies the firing choice from one option set to another by its enum name.
		dst.setProperty(MocaOptions.SIMUL, MocaOptions.PREPARE_SOLLICITATION_FIRE, MocaOptions.PrepareFireSol.getEnum(src).name());
	}
}
