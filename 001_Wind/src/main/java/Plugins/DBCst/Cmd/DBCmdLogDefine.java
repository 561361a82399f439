package Plugins.DBCst.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Database;

import com.draririo.grif.messages.GRIFMessages;

/**
 * Defines the value (Init) of a constant by a record of a database: the constant is given to the
 * database plug-in, with the database and the ID of the record, and takes the record's values.
 */
public class DBCmdLogDefine extends Command {

	private final Logical _log;
	private final Database _db;
	private final BDDRecord _rec;
	private final GRIFMessages _msgs;
	private final CmdArray _cmds;

	public DBCmdLogDefine(Document doc, Logical log, Database db, BDDRecord rec, GRIFMessages msgs) {
		super(doc);
		_log = log;
		_db = db;
		_rec = rec;
		_msgs = msgs;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		String choiceKey = LogicalDefinePlugin.getLogPropKeyPluginChoice(_log.getDataType(), DBPlugin.PROP_KEY_DEFINED);
		DBLogProps props = new DBLogProps();
		props.setProperty(DBLogProps.PROP_DATABASE, _db.getDBIdentifier());
		props.setProperty(DBLogProps.PROP_ID, String.valueOf(_rec.getID()));
		_cmds.add(new CmdLogChgDataProperty(_doc, _log, choiceKey, DBPlugin.PLUGIN_ID, true));
		_cmds.add(new CmdLogChgPluginDefineProperty(_doc, _log, LogicalDefinePlugin.getLogPropKeyPlugin(DBPlugin.PLUGIN_ID, choiceKey), props, _msgs));
		_cmds.firstdo();
		withoutEffect = _cmds.noEffect();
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
		return _cmds.isUndoable();
	}
}
