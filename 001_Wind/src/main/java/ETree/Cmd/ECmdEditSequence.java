package ETree.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditOneLog;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;
import Cvt.Logical.Logical;

import ETree.Doc.ELogDefineFactory;
import ETree.Doc.ELogSequence;
import ETree.Doc.EToolSequence;

/**
 * Edits a sequence (name, description, consequences, character) in the row of the table of the
 * sequences; cancelled, the changes are undone.
 */
public class ECmdEditSequence extends CmdWithCmds {

	private final EToolSequence _tool;

	public ECmdEditSequence(Document doc, EToolSequence tool) {
		super(doc);
		_tool = tool;
	}

	@Override
	public void firstdo() {
		Logical log = _doc.getMediator().getLogical(_tool);
		Appl appl = _doc.getAppl();
		if (log == null || appl == null) {
			withoutEffect = true;
			return;
		}
		BoxEditOneLog box = BoxEditOneLog.forDefine(appl, ELogDefineFactory.MNG_TYPE, ELogSequence.DATA_TYPE);
		box.setLogical(log, _cmds);
		withoutEffect = !box.DoModal() || _cmds.noEffect();
		addClipArea(_tool);
		refresh();
	}

	@Override
	protected void afterUndoRedo() {
		refresh();
	}
}
