package SIL.Cmd;

import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogWithSons;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes an element of a function from the sons of its parent and from the model (its own sons
 * must have been removed before, see SCmdBDDVarsRemove).
 */
public class SCmdRemoveSon extends CmdWithCmds {

	private final SLogWithSons _parent;
	private final LogSILBDDVariable _son;

	public SCmdRemoveSon(Document doc, SLogWithSons parent, LogSILBDDVariable son) {
		super(doc);
		_parent = parent;
		_son = son;
	}

	@Override
	public void firstdo() {
		List<LogSILBDDVariable> sons = new ArrayList<>(_parent.getSons(false));
		if (!sons.remove(_son)) {
			withoutEffect = true;
			return;
		}
		SCmdUtils.setSons(_doc, _cmds, _parent, sons);
		CmdLogDataDel del = new CmdLogDataDel(_doc, SCmdUtils.getManager(_doc), _son);
		del.firstdo();
		_cmds.add(del);
		_doc.setModified(true);
	}
}
