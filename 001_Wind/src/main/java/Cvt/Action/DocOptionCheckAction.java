/*
 * Check action tied to one boolean document option, identified by a key and an id. A click reads
 * the current value and builds a command that stores its inverse. The command is run, pushed on
 * the undo stack, and every registered button is set to the new value. readFromOption copies the
 * stored value into the buttons without creating a command.
 */
package Cvt.Action;

import Cvt.Appl;
import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Document;

import Util.Logging.Loggeur;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Action d'une option d'un document
 */
public class DocOptionCheckAction extends GrifAbstractCheckAction implements DocOptionAction {
	private String _optKey;
	private String _optID;

	public DocOptionCheckAction(String keyName, String optKey, String optID) {
		this(keyName, null, null, true, optKey, optID);
	}

	public DocOptionCheckAction(String keyName, Icon icon, KeyStroke keyStroke, boolean withText, String _optKey,
			String _optID) {
		super(keyName, icon, keyStroke, withText);
		this._optKey = _optKey;
		this._optID = _optID;
	}

	public DocOptionCheckAction(String keyName, Icon icon, String _optKey, String _optID) {
		super(keyName, icon, null, false);
		this._optKey = _optKey;
		this._optID = _optID;
	}

	/**
	 * Same missing-document guard as DocGrifAbstractAction, repeated because this class extends
	 * the check action base instead.
	 */
	public final void actionPerformed(ActionEvent evt) {
		Document doc = Appl.getAppl() == null ? null : Appl.getAppl().getDocument();
		if (doc == null) {
			Toolkit.getDefaultToolkit().beep();
			Loggeur.log(Level.WARNING, "There is no doc for run DocGrifAbstractAction");
			return;
		}
		actionPerformed(doc, evt);
	}

	public void actionPerformed(Document doc, ActionEvent ae) {
		boolean oldVal = doc.getDocOptions().isProperty(_optKey, _optID);
		boolean newVal = !oldVal;
		CmdChgOptionTools cmd = new CmdChgOptionTools(doc, doc.getDocOptions(), _optKey, _optID, newVal);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		// Writes the new value into every registered button and into the selected flag so that
		// they match the option.
		this.refreshSelect(newVal);

	}

	@Override
	public void readFromOption(Document doc) {
		// A null document leaves the check state unchanged.
		if (doc != null) {
			boolean val = doc.getDocOptions().isProperty(_optKey, _optID);
			this.refreshSelect(val);
		}
	}
}
