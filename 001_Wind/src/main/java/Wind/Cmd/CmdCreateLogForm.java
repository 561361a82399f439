/*
 * Adds a new logical to the document as an undoable command. firstdo fills in a missing ID and
 * name, then creates the log either as a graphic node, when its type's tool class builds a
 * ToolNode, or as plain data. It can then chain a type-specific initialisation command. The result
 * is held in _cmd, to which undo, redo, isUndoable and noEffect delegate. Each of firstdo, undo
 * and redo ends with a full recompute through getGPSComputer.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Logging.Loggeur;

import Wind.Doc.WDoc;

import java.lang.reflect.InvocationTargetException;
import java.util.function.BiFunction;

public class CmdCreateLogForm extends Command {

	private final Logical _log;
	private Command _cmd;

	public CmdCreateLogForm(Document doc, Logical log) {
		super(doc);
		_log = log;
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		LogTypeDefine define = mng.getLogTypeDefine(_log.getDataType());
		long id = _log.getLongProperty("ID");//$NON-NLS-1$
		// A negative ID means none is assigned yet. The next one is one past the manager's last ID
		// for this type; for example, a last ID of 7 gives 8.
		if (id < 0)
			id = mng.getLastID(_log.getDataType()) + 1;
		String name = (String)_log.getProperty("Name");//$NON-NLS-1$
		// The default name is the base name followed by the ID; for example, base X with ID 8
		// gives X8.
		if (name == null || name.isEmpty())
			name = _log.getBaseName() + id;

		((CvtLong)_log.getProperty("ID")).setValue(id);//$NON-NLS-1$
		_log.setProperty("Name", name);//$NON-NLS-1$
		_log.updateAutoname();
		if (define.getToolClass() != null) {

			try {

				// The tool is built through its no-argument constructor only to choose the
				// creation command. A ToolNode type is assumed to come with a LogNode logical.
				ToolGraph tg = (ToolGraph)define.getToolClass().getDeclaredConstructor().newInstance();
				if (tg instanceof ToolNode) {
					_cmd = new CmdCreateNode(_doc, (ToolNode)tg, (LogNode)_log);
					_cmd.firstdo();
				}
				else {
					_cmd = new CmdLogDataAdd(_doc, mng, _log);
					_cmd.firstdo();
				}
			} catch (
					InstantiationException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e1) {

				// Reflection failures are logged. With assertions enabled, the assert stops here.
				Loggeur.log(e1);
				assert false;
			}

		}

		else {
			_cmd = new CmdLogDataAdd(_doc, mng, _log);
			_cmd.firstdo();
		}

		BiFunction<Document, Logical, Command> initializeCommand = define.getInitializeCommand();
		// A type can supply a factory for a follow-up command. When it yields one, creation and
		// initialisation are wrapped in one CmdArray so they undo and redo together.
		Command initCommand = initializeCommand == null ? null : initializeCommand.apply(_doc, _log);
		if(initCommand != null) {
			CmdArray cmds = new CmdArray(_doc);
			cmds.add(_cmd);
			cmds.add(initCommand);
			_cmd = cmds;
		}

		refresh();
	}

	@Override
	protected void refresh() {
		WDoc doc = (WDoc)getDoc();
		// Runs after every firstdo, undo and redo, so computed results follow whether the log is
		// present.
		doc.getGPSComputer().reComputeAll(_page, true, true);
	}

	@Override
	public void undo() {

		if (_cmd != null) {
			_cmd.undo();
		}
		refresh();
	}

	@Override
	public void redo() {
		if (_cmd != null) {
			_cmd.redo();
		}
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return _cmd != null && _cmd.isUndoable();
	}

	@Override
	public boolean noEffect() {
		return _cmd == null || _cmd.noEffect();
	}

	public Logical getLogical() {
		return _log;
	}

}
