/*
 * Check action that toggles one boolean option, named by _key and _id, on the simulated document.
 * The change goes through CmdChgOptionDoc. actionUpdate then copies the value to the user's
 * current document when that is a different one and marks it modified. refreshFromOption pushes
 * the stored value into the check state through refreshSelect. Without a simulator, every method
 * does nothing.
 */
package Petri.Simul;

import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Appl;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;

import Petri.ApplSimul;

import Util.Appl.Option.OptionsToolsInterface;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

public class OptionSimulActionBool
		extends GrifAbstractCheckAction
		implements OptionSimulAction {


	public OptionSimulActionBool(String name, String key, String ID) {
		super(name);
		_key = key;
		_id = ID;
	}


	@SuppressWarnings("boxing")
	@Override
	public void actionPerformed(ActionEvent e) {
		final Document doc = getSimuledPetriDoc();
		if ( doc != null ) {
			// The new value is the negation of the stored one: true becomes false, and an
			// unset-false becomes true.
			boolean isSelect = !getSimuledPetriDoc().getDocOptions()
								.isProperty(_key, _id);
			CmdChgOptionDoc cmdOpt = new CmdChgOptionDoc(doc, _key, _id, isSelect);
			cmdOpt.firstdo();
			actionUpdate();
		}
	}

	@SuppressWarnings("boxing")
	@Override
	public void refreshFromOption() {
        Document doc = getSimuledPetriDoc();
        if (doc != null) {
            boolean value = doc.getDocOptions().isProperty(_key, _id);
            refreshSelect(value);
	    }
	}

	@Override
    public final JToggleButton createToggleButton() {
		// The toggle button is a JCheckBox bound to this action and passed through the inherited
		// add.
		return add(new JCheckBox(this));
	}

	protected final Document getSimuledPetriDoc() {
		CentralizedSimul centralizedSim = ((ApplSimul) Appl
			.getAppl()).getSimul();
		PSimulator sim = centralizedSim.getSimul();
		if (sim == null) {
			return null;
		}
		return sim.getDstDoc();
	}


	/**
	 * Mirrors the option from the simulated document into the user's document, but only when the
	 * two differ, and marks the user's document modified so the change is noticed.
	 */
	public final void actionUpdate() {
		final Document qDoc = getSimuledPetriDoc();
		if (qDoc == null) {
			return;
		}
		
		final Document userDoc = Appl.getAppl().getDocument();
		if (userDoc != qDoc) {
			modifyOptions(qDoc.getDocOptions(), userDoc.getDocOptions());
			userDoc.setModified(true);
		}
	}
	
	/**
	 * Copies the single boolean from src to dst. Subclasses can override this to copy more.
	 */
	protected void modifyOptions(OptionsToolsInterface src, OptionsToolsInterface dst) {
		boolean selectedIsConstant = src.isProperty(_key, _id);
		dst.setProperty(_key, _id, selectedIsConstant);
	}

	/**
	 * _key is the option group and _id the option name inside it.
	 */
	protected String _key;
	protected String _id;
}
