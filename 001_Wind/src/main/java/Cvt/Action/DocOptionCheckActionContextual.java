/*
 * Context-menu version of the option toggle. It inverts one boolean document option through an
 * undoable command, but first lets subclasses refuse the change through canChange.
 */
package Cvt.Action;

import Cvt.Appl;
import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Document;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class DocOptionCheckActionContextual extends GrifAbstractCheckActionContextual {
	private String _optKey;
	private String _optID;

	public DocOptionCheckActionContextual(String keyName, String optKey, String optID) {
		this(keyName, null, null, true, optKey, optID);
	}

	public DocOptionCheckActionContextual(String keyName, Icon icon, KeyStroke keyStroke, boolean withText,
			String _optKey, String _optID) {
		super(keyName, icon, keyStroke, withText);
		this._optKey = _optKey;
		this._optID = _optID;
	}

	public final void actionPerformed(ActionEvent e) {
		// Assumes Appl.getAppl() is not null; when there is no document it only beeps and does not
		// log.
		Appl appl = Appl.getAppl();

		Document doc = appl.getDocument();
		if (doc == null) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		boolean oldVal = doc.getDocOptions().isProperty(_optKey, _optID);

		boolean newVal = !oldVal;

		if (!this.canChange(doc, newVal)) {
			// On refusal the buttons are reset to the old value, which undoes the visual toggle of
			// the click; after a change they are not refreshed here.
			this.refreshSelect(oldVal);
			return;
		}

		CmdChgOptionTools cmd = new CmdChgOptionTools(doc, doc.getDocOptions(), _optKey, _optID, newVal);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	/**
	 * By default every change is accepted; subclasses override this to refuse.
	 */
	protected boolean canChange(Document doc, boolean newVal) {
		return true;
	}
}
