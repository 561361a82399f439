package Petri12.Cmd;

import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petri12.Utils.EtatStatUtils;

import java.util.ArrayList;

/**
 * Purges a net before its export to Flex: the functions, constants, variables and tables no
 * formula uses, that are not observed and not drawn on a page, are removed (again and again, a
 * removal freeing other data).
 */
public class QCmdPurgeForFlex extends CmdWithCmds {

	/** Kinds of data purged: functions, constants, variables, tables, profiles. */
	private static final int[] DATA_TYPES = { 34, 101, 100, 105, 107 };

	public QCmdPurgeForFlex(Document doc) {
		super(doc);
	}

	/** Whether the data can go: no user, not observed, not drawn. */
	protected boolean isPurgeable(Logical log) {
		return log.getParentUsers().isEmpty() && !EtatStatUtils.withGRIFEtatStat(log) && _doc.getMediator().getGraph(log) == null;
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		boolean removed;
		do {
			removed = false;
			for (int type : DATA_TYPES) {
				for (Logical log : new ArrayList<Logical>(mng.logicals(type))) {
					if (!isPurgeable(log))
						continue;
					CmdLogDataDel del = new CmdLogDataDel(_doc, mng, log);
					del.firstdo();
					if (!del.noEffect()) {
						_cmds.add(del);
						removed = true;
					}
				}
			}
		} while (removed);
		withoutEffect = _cmds.noEffect();
		if (!withoutEffect)
			_doc.setModified(true);
	}

	@Override
	protected void afterUndoRedo() {
		_doc.setModified(true);
	}
}
