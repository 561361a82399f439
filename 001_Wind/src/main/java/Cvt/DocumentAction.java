package Cvt;

import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Cmd.CmdPageNew;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;
import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;

/**
 * Actions of the menus on a document (saving, new page) and the state of the actions of the
 * application for this document.
 */
public class DocumentAction {

	private final Document _doc;

	public DocumentAction(Document document) {
		_doc = document;
	}

	public Document getDoc() {
		return _doc;
	}

	public Appl getAppl() {
		return _doc.getAppl();
	}

	/**
	 * Enables the actions of the application that depend on the document: undo and redo, saving
	 * (not for a read only document).
	 */
	public void modifEnabledCommand() {
		Appl appl = getAppl();
		if (appl == null || appl.getActionMap() == null || appl.getDocument() != _doc) {
			return;
		}
		GrifActionMap map = appl.getActionMap();
		enable(map.getAction("undo"), _doc.isCommandUndoPossible());
		enable(map.getAction("redo"), _doc.isCommandRedoPossible());
		enable(map.getAction("save"), !_doc.isReadOnly());
		appl.updateFrameTitle();
	}

	private static void enable(GrifUIAction action, boolean enabled) {
		if (action != null) {
			action.setEnabled(enabled);
		}
	}

	/** Saves in the file of the document, or asks for a file when it was never saved. */
	public boolean selectedSave() {
		if (_doc.isReadOnly()) {
			return false;
		}
		if (_doc.getFile() == null || !_doc.isFileAlreadySaved()) {
			return selectedSaveAs();
		}
		return save(_doc.getFile());
	}

	/** Saves in a file chosen by the user. */
	public boolean selectedSaveAs() {
		Appl appl = getAppl();
		if (appl == null) {
			return false;
		}
		File file = appl.chooserSaveAsFile(_doc.getExtNameDoc(), _doc.getFile(), true);
		return file != null && save(file);
	}

	private boolean save(File file) {
		GRIFMessages msgs = new GRIFMessages();
		if (_doc.isSavingForbidden(msgs)) {
			showError(msgs.getMessages());
			return false;
		}
		if (!_doc.doSave(file, true, true)) {
			showError(ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR") + " " + file.getPath());
			return false;
		}
		modifEnabledCommand();
		return true;
	}

	private void showError(String msg) {
		Appl appl = getAppl();
		if (appl != null && !CvtDesktop.isConsoleMode()) {
			CvtOptionPane.showErrorDialog(appl.getFrame(), msg);
		}
	}

	/** Adds a page after the current one, made current when asked, as an undoable command. */
	public void selectedPageNew(boolean setCurrent) {
		CmdPageNew cmd = new CmdPageNew(_doc, setCurrent);
		cmd.firstdo();
		_doc.addCommandUndo(cmd);
	}
}
