package ETree.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditOneLog;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogFromDefine;

import ETree.Doc.ELogDefineFactory;
import ETree.Doc.ELogSequence;
import ETree.Doc.EToolSequence;

/**
 * Edits a sequence (name, description, consequences, character) in the row of the table of the
 * sequences; cancelled, the changes are undone.
 */
public class ECmdEditSequence extends Command {

	private final EToolSequence _tool;
	private final CmdArray _cmds;

	public ECmdEditSequence(Document doc, EToolSequence tool) {
		super(doc);
		_tool = tool;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		Logical log = _doc.getMediator().getLogical(_tool);
		Appl appl = _doc.getAppl();
		if (log == null || appl == null) {
			withoutEffect = true;
			return;
		}
		BoxEditOneLog box = new BoxEditOneLog(appl.getFrame(), appl) {
			private static final long serialVersionUID = 1L;

			@Override
			protected ModelTableLog createModelTableLog() {
				return new ModelTableLogFromDefine(appl, ELogDefineFactory.MNG_TYPE, ELogSequence.DATA_TYPE);
			}
		};
		box.setLogical(log, _cmds);
		withoutEffect = !box.DoModal() || _cmds.noEffect();
		addClipArea(_tool);
		refresh();
	}

	@Override
	public void undo() {
		_cmds.undo();
		refresh();
	}

	@Override
	public void redo() {
		_cmds.redo();
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
