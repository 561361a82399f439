package Petri12.Cmd;

import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtLong;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates a table and opens its box; cancelling the box removes it. A subclass may shape the new
 * table, name it and give it attribute values (its kind).
 */
public class QCmdCreateTab extends CmdWithCmds {

	/** The table created. */
	protected QLogTab _createLog;

	public QCmdCreateTab(Document doc) {
		super(doc);
	}

	public QLogTab getCreatedLog() {
		return _createLog;
	}

	/** The new table, with a free number and name. */
	protected QLogTab createNewLog() {
		DataManager mng = _doc.getLogicalManager();
		QLogTab tab = new QLogTab();
		long id = mng.getLastID(105) + 1;
		tab.setProperty("ID", new CvtLong(id));
		tab.setProperty("Name", mng.findAvailableName(getBaseName(tab), 105, (int) id));
		return tab;
	}

	/** The start of the name of the new table. */
	protected String getBaseName(QLogTab tab) {
		return tab.getBaseName();
	}

	/** The box editing the new table. */
	protected QCmdEditTab getCmdEditTab() {
		return new QCmdEditTab(_doc, _createLog);
	}

	/** Values of predefined attributes given to the new table (none by default). */
	protected LinkedHashMap<GRIFAttributes.PredefinedAttr, Object> getAttAndValToSet() {
		return new LinkedHashMap<>();
	}

	@Override
	public void firstdo() {
		_createLog = createNewLog();
		CmdLogDataAdd add = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), _createLog);
		add.firstdo();
		_cmds.add(add);
		for (Map.Entry<GRIFAttributes.PredefinedAttr, Object> e : getAttAndValToSet().entrySet()) {
			Attribut att = e.getKey().get(_doc);
			if (att == null) {
				Command create = e.getKey().createCmd(_doc);
				if (create != null)
					_cmds.add(create);
				att = e.getKey().get(_doc);
			}
			if (att == null)
				continue;
			CmdLogChgAttVal set = new CmdLogChgAttVal(_doc, _createLog, att, e.getValue());
			set.firstdo();
			_cmds.add(set);
		}
		QCmdEditTab edit = getCmdEditTab();
		edit.firstdo();
		if (edit.isCanceled() && isEditRequired()) {
			_cmds.undo();
			_createLog = null;
			withoutEffect = true;
			return;
		}
		if (!edit.noEffect())
			_cmds.add(edit);
		_doc.setModified(true);
	}

	/** Whether cancelling the box cancels the creation. */
	protected boolean isEditRequired() {
		return true;
	}

	@Override
	protected void afterUndoRedo() {
		_doc.setModified(true);
	}
}
