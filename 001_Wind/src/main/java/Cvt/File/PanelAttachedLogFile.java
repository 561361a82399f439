package Cvt.File;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Logical.Logical;

import java.util.List;

/**
 * Choice of the files attached to a logical: the files selected in the table of the document's
 * files. Files added from the disk go into the commands of the panel.
 */
public class PanelAttachedLogFile extends PanelEditLogFile {

	private static final long serialVersionUID = 1L;

	private CmdArray _cmds;

	public PanelAttachedLogFile(Appl appl) {
		super(appl);
	}

	/** Prepares the panel for the files of log; commands made go into cmds. */
	public void init(Logical log, CmdArray cmds) {
		_cmds = cmds;
		if (m_modelLog == null) {
			init();
		} else {
			changeDoc(log.getDoc());
		}
		m_modelLog.setDataManager(log.getDoc().getLogicalManager());
	}

	@Override
	protected void registerCommand(Command cmd) {
		_cmds.add(cmd);
	}

	public void setLogicals(List<Logical> logs) {
		getTable().clearSelection();
		addToSelection(logs);
	}

	public List<Logical> getLogicals() {
		return getSelectedLogs();
	}

	public CmdArray getCmds() {
		return _cmds;
	}
}
