package Petri12.Cmd;

import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import Petri.Doc.PLogTab;

import Petri12.Doc.QLogTab;
import Petri12.Res.ResPetri12;

import Util.Exception.GrifException;
import Util.Export.Excel.XlsUtils;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives new cells ("Args") to a table: the formulas are compiled and checked against the net (the
 * cells that can not be evaluated are told and the cells are refused: the command fails); the
 * values of the cells may be kept as well.
 */
public abstract class QCmdTabAbstractDefine extends Command implements CmdLogModifier, CmdFailable {

	protected Logical _log;
	protected List<FormatLogicals> _newDef;
	protected boolean _updateInitValues;
	private List<FormatLogicals> _oldDef;
	private Command _cmdInitValues;
	private boolean _failed;

	protected QCmdTabAbstractDefine(Document doc) {
		super(doc);
	}

	protected QCmdTabAbstractDefine(Document doc, PLogTab tab, List<FormatLogicals> newDef, boolean updateInitValues) {
		super(doc);
		_log = tab;
		_newDef = newDef;
		_updateInitValues = updateInitValues;
	}

	/** True when every new cell can be evaluated; the others are told to the user, by row and column. */
	protected boolean verifyEvaluation() {
		GRIFMessages msgs = new GRIFMessages();
		int cols = Math.max(1, _log.getIntProperty("colcount", 1));
		for (int i = 0; i < _newDef.size(); i++) {
			try {
				_doc.getLogicalManager().getEvaluateHelper().evaluate(_newDef.get(i));
			} catch (GrifException | RuntimeException e) {
				msgs.addError(ResPetri12.msgFormat("DLG_TABS_CELL_ERROR_MF", i / cols + 1, XlsUtils.convertIntToExcelHeader(i % cols), _newDef.get(i), e.getMessage()));
			}
		}
		if (_doc.getAppl() != null)
			GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), msgs);
		return !msgs.containsErrors();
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
		if (_newDef == null || _oldDef.equals(_newDef)) {
			withoutEffect = true;
			return;
		}
		_newDef = new ArrayList<>(_newDef);
		compilation();
		if (!verifyEvaluation()) {
			_failed = true;
			withoutEffect = true;
			return;
		}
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
	public boolean isFailed() {
		return _failed;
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
