/*
 * Deletes one or more BDD variables as a single undoable command. Before anything changes, the
 * variables and all their descendants are gathered into one set, so each variable can judge
 * whether it may go given everything else that is leaving; one refusal cancels the whole command.
 * Otherwise a CmdArrayFailable is filled with sub-commands (descendant removals first, then the
 * variable's own removal from its parent or its graph) and run in one call. Undo and redo replay
 * that array.
 */
package SIL.Cmd;

import Bool.SRS.LogSRS;
import Bool.ViewOneLogSelection;

import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.CmdArrayFailable.RollBackMode;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;

import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SCmdBDDVarsRemove extends Command {

	private List<LogSILBDDVariable> _vars;

	/**
	 * Filled only by firstdo and replayed by undo and redo, so it stays empty when verification
	 * refuses the deletion.
	 */
	private CmdArrayFailable _cmds;

	public SCmdBDDVarsRemove(Document doc, List<LogSILBDDVariable> vars) {
		super(doc);
		_vars = vars;
		_cmds = new CmdArrayFailable(doc);
	}

	public SCmdBDDVarsRemove(Document doc, LogSILBDDVariable var) {
		super(doc);
		_vars = new ArrayList<>();
		_vars.add(var);

		_cmds = new CmdArrayFailable(doc);
	}

	/**
	 * Adds var and, through getSons(false) recursively, every descendant to set; being a set, a
	 * variable reached twice is kept once.
	 */
	public static void getAllDeletable(LogSILBDDVariable var, Set<LogSILBDDVariable> set) {
		set.add(var);
		if(var instanceof SLogWithSons) {
			List<? extends LogSILBDDVariable> sons = ((SLogWithSons)var).getSons(false);
			for(LogSILBDDVariable son : sons) {
				getAllDeletable(son, set);
			}
		}
	}

	private boolean verifyDeletable() {
		GRIFMessages msgs = new GRIFMessages();
		Set<LogSILBDDVariable> varsToBeDelete = new HashSet<LogSILBDDVariable>();

		for(LogSILBDDVariable var : _vars) {
			getAllDeletable(var, varsToBeDelete);
		}

		// Each variable is checked against the complete set, so a link from one doomed variable to
		// another does not block deletion; the first refusal shows its messages and stops.
		for(int i = _vars.size() - 1 ; i >= 0; i--) {

			LogSILBDDVariable var = _vars.get(i);

			if (!var.canBeDeleted(varsToBeDelete, msgs)) {

				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), msgs.getMessages());
				return false;
			}
		}

		return true;
	}

	@Override
	public void firstdo() {
		Command cmd;

		if (!verifyDeletable()) {
			withoutEffect = true;
		} else {
			for(int i = _vars.size() - 1 ; i >= 0; i--) {

				LogSILBDDVariable var = _vars.get(i);

				if (var instanceof SLogWithSons) {
					cmd = removeSons((SLogWithSons) var);
					// Only non-empty sub-arrays are queued, so a variable with no sons and no SRS
					// adds nothing here.
					if ((cmd != null) && (((CmdArrayFailable)cmd).sizeOfCmds() != 0)) {
						_cmds.add(cmd,RollBackMode.RollBack_On_noEffect);
					}
				}

				if (var.getParent() != null) {

					SCmdRemoveSon cmdRemSon = new SCmdRemoveSon(_doc, var.getParent(), var);
					_cmds.add(cmdRemSon, RollBackMode.RollBack_On_noEffect);

				} else {

					// A variable with no parent is a top-level one, expected to be an SSIF; it
					// goes by deleting its graphic tool, and when the mediator has no graph for it
					// nothing is queued.
					assert(var instanceof SSIF);
					ToolGraph tg = _doc.getMediator().getGraph(var);

					if (tg != null) {
						CmdClipboardDelete cmdDelUser = new CmdClipboardDeleteTools(_doc, tg);
						_cmds.add(cmdDelUser, RollBackMode.RollBack_On_noEffect);
					}
				}
			}

			// Runs the queued sub-commands in the order added, so descendants go before the
			// variable that owns them.
			_cmds.firstdo();

			// When the only removed variable is an SSIF, the view selection is cleared since it
			// would point at a deleted element; undo selects it again.
			if (_vars.size() == 1 && _vars.get(0) instanceof SSIF) {
				((ViewOneLogSelection)_doc.getAppl().getView()).setSelection(null,true);
			}

			_doc.setModified(true);
			refresh();
		}
	}

	/**
	 * Builds, without running it, the removal of everything under parent: for an SSIF its SRS data
	 * first, then for each son that son's own descendants followed by the son itself.
	 */
	private Command removeSons(SLogWithSons parent) {
		Command cmd;
		Command removeSon;

		List<? extends LogSILBDDVariable> sons = parent.getSons(false);
		CmdArrayFailable cmds = new CmdArrayFailable(_doc);
		if (parent instanceof SSIF) {

			LogSRS srs = ((SSIF) parent).getSRS();
			if (srs != null) {
				CmdLogDataDel cmd1 = new CmdLogDataDel(_doc, _doc.getLogicalManager(), srs);
				cmds.add(cmd1, RollBackMode.RollBack_On_noEffect);
			}
		}

		if (!sons.isEmpty()) {
			for(LogSILBDDVariable son : sons) {

				if (son instanceof SLogWithSons) {
					cmd = removeSons((SLogWithSons)son);

					if (cmd != null && ((CmdArrayFailable)cmd).sizeOfCmds() != 0) {
						cmds.add(cmd, RollBackMode.RollBack_On_noEffect);
					}
				}

				removeSon = new SCmdRemoveSon(_doc, son.getParent(), son);
				cmds.add(removeSon, RollBackMode.RollBack_On_noEffect);
			}
		}

		return cmds;
	}

	@Override
	public void redo() {
		_cmds.redo();
		if (_vars.size() == 1 && _vars.get(0) instanceof SSIF) {
			((ViewOneLogSelection)_doc.getAppl().getView()).setSelection(null,true);
		}
	}

	@Override
	public void undo() {
		_cmds.undo();
		if (_vars.size() == 1 && _vars.get(0) instanceof SSIF) {
			((ViewOneLogSelection)_doc.getAppl().getView()).setSelection(_vars.get(0),true);
		}
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
