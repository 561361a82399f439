package Petri12.Cmd;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import Petri.Doc.PLogTab;

import Petri12.Doc.QLogTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives new cells ("Args") to a table: the formulas are checked and compiled against the net;
 * the values of the cells may be kept as well.
 */
public abstract class QCmdTabAbstractDefine extends Command implements CmdLogModifier {

	protected Logical _log;
	protected List<FormatLogicals> _newDef;
	protected boolean _updateInitValues;
	private List<FormatLogicals> _oldDef;
	private Command _cmdInitValues;

	protected QCmdTabAbstractDefine(Document doc) {
		super(doc);
	}

	protected QCmdTabAbstractDefine(Document doc, PLogTab tab, List<FormatLogicals> newDef, boolean updateInitValues) {
		super(doc);
		_log = tab;
		_newDef = newDef;
		_updateInitValues = updateInitValues;
	}

	/** True when every new cell can be evaluated. */
	protected boolean verifyEvaluation() {
		for (FormatLogicals fl : _newDef)
			if (_doc.getLogicalManager().getEvaluateHelper().evaluateObjectWitoutError(fl) == null)
				return false;
		return true;
	}

	/** Compiles the new cells: the names they use become references to the data of the net. */
	protected void compilation() {
		FormatLogsCompileHelper compiler = _doc.getLogicalManager().getCompileHelper();
		if (compiler == null)
			return;
		compiler.init(_doc.getLogicalManager(), _log);
		for (FormatLogicals fl : _newDef)
			compiler.action(fl);
	}

	/** The command keeping the values of the new cells, null when they are not kept. */
	protected Command getCmdUpdateInitValues(QLogTab tab, List<FormatLogicals> newDef) {
		return null;
	}

	@Override
	public void firstdo() {
		_oldDef = new ArrayList<>(((PLogTab) _log).getArgs());
		if (_newDef == null || _oldDef.equals(_newDef) || !verifyEvaluation()) {
			withoutEffect = true;
			return;
		}
		_newDef = new ArrayList<>(_newDef);
		compilation();
		setArgs(_oldDef, _newDef);
		if (_updateInitValues && _log instanceof QLogTab) {
			_cmdInitValues = getCmdUpdateInitValues((QLogTab) _log, _newDef);
			if (_cmdInitValues != null)
				_cmdInitValues.firstdo();
		}
		_doc.setModified(true);
	}

	private void setArgs(List<FormatLogicals> from, List<FormatLogicals> to) {
		FormatLogicals.delUsers(from);
		LogEventOneProp evt = new LogEventOneProp(_log, "Args", from, to);
		_doc.getLogicalManager().willBeModified(evt);
		_log.setProperty("Args", new ArrayList<>(to));
		for (FormatLogicals fl : to)
			fl.setParent(_log);
		_doc.getLogicalManager().modified(evt);
		FormatLogicals.addUsers(to);
		_log.fireParentsUpdateData();
	}

	@Override
	public void undo() {
		if (_cmdInitValues != null)
			_cmdInitValues.undo();
		setArgs(_newDef, _oldDef);
	}

	@Override
	public void redo() {
		setArgs(_oldDef, _newDef);
		if (_cmdInitValues != null)
			_cmdInitValues.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public void setLogical(Logical log) {
		_log = log;
	}

	@Override
	public Logical getLogical() {
		return _log;
	}

	/** The cells are always the property "Args". */
	@Override
	public void setPropertyKey(String key) {
		// only "Args" is defined by this command
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setNewProperty(Object value) {
		_newDef = (List<FormatLogicals>) value;
	}

	@Override
	public Object getNewProperty() {
		return _newDef;
	}

	@Override
	public abstract QCmdTabAbstractDefine clone();

	@Override
	public String getXMLID() {
		return getClass().getName();
	}
}
