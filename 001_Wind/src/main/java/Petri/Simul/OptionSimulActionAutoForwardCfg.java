/*
 * Lets the user set the forward-stepping mode of the simulated document through GoForwarCfgPanel
 * in a modal dialog. The panel edits simulOpts, taken with cloneKey("Simul"). Its values reach
 * documents only through modifyOptions, and only after OK. The three values go to the simulated
 * document, and also to the user's current document when that is a different one.
 * refreshFromOption does nothing for this action.
 */
package Petri.Simul;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Petri.ApplSimul;
import Petri.Res.ResPetri;

import Util.Appl.Option.OptionsToolsInterface;

import java.awt.event.ActionEvent;

public class OptionSimulActionAutoForwardCfg extends GrifAbstractAction
	implements OptionSimulAction {
	
	public OptionSimulActionAutoForwardCfg() {
		super("OPTION_SIMUL_TIME_MODE");
	}
	
	protected Document getSimuledPetriDoc() {
		// The simulated document is the destination document of the current simulator. It is null
		// when no simulator exists, and then actionPerformed returns without showing the dialog.
		CentralizedSimul centralizedSim = ((ApplSimul) Appl.getAppl()).getSimul();
		PSimulator sim = centralizedSim.getSimul();
		if (sim == null) {
			return null;
		}
		return sim.getDstDoc();
	}


	@Override
	public void actionPerformed(ActionEvent e) {
        Document doc = getSimuledPetriDoc();
        if (doc == null) {
            return;
        }
		OptionsTools simulOpts = doc.getDocOptions().cloneKey("Simul");
		final GoForwarCfgPanel panel = new GoForwarCfgPanel();
		panel.setOpts(simulOpts);
		DefaultBoxDialogEx dialog = new DefaultBoxDialogEx(doc
			.getAppl().getFrame(), panel, ResPetri.getString("OPTION_SIMUL_TIME_MODE"));
		// Cancel leaves both documents untouched.
		if (!dialog.DoModal()) {
			return;
		}
		modifyOptions(doc.getDocOptions(), simulOpts);
		Document userDoc = Appl.getAppl().getDocument();
		// The user's current document gets the same three values when it is not the simulated one.
		if (userDoc != doc) {
			modifyOptions(userDoc.getDocOptions(), simulOpts);
		}
	}

	@Override
	public void refreshFromOption() {
		
	}
	
	/**
	 * Copies IsConstantDelay, Delay and DelayAccCoeff as Boolean, Long and Double from the edited
	 * options into the target.
	 */
	private void modifyOptions(OptionsToolsInterface optionsToMofy, OptionsToolsInterface selectedSimulOpts) {
		final Boolean selectedIsConstant = selectedSimulOpts.isProperty("Simul", "IsConstantDelay");
		final Long delay = selectedSimulOpts.getLongProperty("Simul", "Delay");
		final Double coef = selectedSimulOpts.getFloatProperty("Simul", "DelayAccCoeff");
		optionsToMofy.setProperty("Simul", "IsConstantDelay", selectedIsConstant);
		optionsToMofy.setProperty("Simul", "Delay", delay);
		optionsToMofy.setProperty("Simul", "DelayAccCoeff", coef);
	}
}
