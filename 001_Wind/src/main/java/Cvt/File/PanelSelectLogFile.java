package Cvt.File;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.List;

/**
 * Choice of files of a kind among the document's files; a file added from the disk goes into the
 * commands given, undone by the caller when the choice is given up.
 */
public class PanelSelectLogFile extends PanelEditLogFile {

	private static final long serialVersionUID = 1L;

	private final Document _doc;
	private final CmdArray _cmds;

	public PanelSelectLogFile(Document doc, CmdArray cmds, LogFileType fileType) {
		super(doc.getAppl(), fileType);
		_doc = doc;
		_cmds = cmds;
	}

	/** Builds the table of the files of the data manager. */
	public void init(GraphManager graphMng, DataManager mng) {
		init();
		m_modelLog.setDataManager(mng);
	}

	@Override
	public Document getDocument() {
		return _doc;
	}

	@Override
	protected void registerCommand(Command cmd) {
		_cmds.add(cmd);
	}

	public void setSelectedItem(LogFile log) {
		getTable().clearSelection();
		if (log != null) {
			select(log);
		}
	}

	public List<Logical> getSelectedItems() {
		return getSelectedLogs();
	}
}
