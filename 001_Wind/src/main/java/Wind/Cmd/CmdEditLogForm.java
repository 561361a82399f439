/*
 * Opens the form panel registered for a logical's type and collects the edits made in it as one
 * undoable command. getDlg builds the panel by reflection. firstdo connects the panel to _cmds
 * through a CmdRegister, so each recorded change lands there, then shows the panel as a dialog or
 * frame panel through WFormDisplayer. Cancelling from the form undoes everything recorded and
 * marks the command canceled. undo, redo and noEffect all act on the recorded commands.
 */
package Wind.Cmd;

import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCancelable;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Logging.Loggeur;

import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.WFormDisplayer;

import lombok.Setter;

public class CmdEditLogForm extends Command implements CmdCancelable{

	private Logical _log;
	private CmdArray _cmds;
	/**
	 * Passed to the displayer; defaults to edit mode.
	 */
	private boolean _editMode = true;
	private boolean _displayFormAsDialog = false;
	/**
	 * Set only by the panel's cancel action, and read through isCanceled.
	 */
	private boolean canceled = false;

	/**
	 * Optional callbacks. saveAction is handed to the panel unchanged; cancelAction runs after the
	 * recorded edits are undone.
	 */
	@Setter private Runnable cancelAction;
	@Setter private Runnable saveAction;

	public CmdEditLogForm(Document doc, Logical log) {
		super(doc);
		_log = log;
		_cmds = new CmdArray(doc);
	}

	public void setEditMode(boolean editMode) {
		_editMode = editMode;
	}

	public void setDisplayFormAsDialog(boolean _displayFormAsDialog) {
		this._displayFormAsDialog = _displayFormAsDialog;
	}

	protected WFormPanel getDlg() {

		LogTypeDefine typeDef = _doc.getLogicalManager().getLogTypeDefine(_log.getDataType());
		Class<? extends PanelLogModifier> cl = typeDef.getForm();
		if (cl == null) {
			throw new RuntimeException("Missing PanelLogModifier for log " + _log.getUserUnderstandableName());
		}
		try {
			// Tries a constructor taking only the type definition first, then one that also takes
			// the logical. Any failure of the first attempt, not only a missing constructor, leads
			// to the second.
			try {
				return (WFormPanel) cl.getConstructor(LogTypeDefine.class).newInstance(typeDef);
			} catch (Exception e) {
				return (WFormPanel) cl.getConstructor(LogTypeDefine.class, Logical.class).newInstance(typeDef, _log);
			}
		} catch (ClassCastException ce) {
			Loggeur.log(ce);
			throw new RuntimeException("Invalid class type PanelLogModifier must be a WFormPanel for log " + _log.getUserUnderstandableName() + " - " + cl.getSimpleName());
		
		} catch (Exception e) {
			Loggeur.log(e);
			throw new RuntimeException("Invalid constructor in PanelLogModifier for log " + _log.getUserUnderstandableName() + " - " + cl.getSimpleName());
		}
	}

	@Override
	public void firstdo() {
		WFormPanel panel = getDlg();
		CmdRegister reg = new CmdRegister.CmdRegisterForBox(_cmds);
		panel.setCmdRegister(reg);
		panel.setLogicalManager(getDoc().getLogicalManager());
		panel.setLogical(_log);
		panel.setSaveOnFocusLoss(false);
		panel.setSaveAction(saveAction);
		// The recorded edits are undone before cancelAction runs, so the callback sees the logical
		// as it was before editing.
		panel.setCancelAction(() -> {
			canceled = true;
			_cmds.undo();
			if(cancelAction != null)
				cancelAction.run();
		});

		WFormDisplayer display = WFormDisplayer.getInstance();
		// With no displayer instance, the panel is built and wired up but never shown.
		if(display != null) {
			if(_displayFormAsDialog)
				display.displayFormAsDialog(panel, _editMode);
			else
				display.displayFormAsFramePanel(panel, _editMode);
		}
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	@Override
	public boolean noEffect() {
		// The result depends only on what the panel recorded into _cmds.
		return _cmds.noEffect();
	}

}
