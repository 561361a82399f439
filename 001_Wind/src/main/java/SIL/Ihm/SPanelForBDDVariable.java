package SIL.Ihm;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdUtils;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SSIF;

import Util.Appl.Option.OptionToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel editing an element of the architecture of a safety function. It follows the changes of
 * the element in the document; its sub panels (one by son of the element, see createNewPanel) are
 * held by the subclasses.
 */
public abstract class SPanelForBDDVariable extends CvtJPanel implements LogListener {

	private static final long serialVersionUID = 1L;

	protected final Appl _appl;
	protected Document _doc;
	/** The element edited, null when none. */
	protected LogSILBDDVariable _currentVar;
	private DataManager _listened;
	/** The panels of the sons. */
	protected final List<SPanelForBDDVariable> _subPanels = new ArrayList<>();

	protected SPanelForBDDVariable(Appl appl) {
		_appl = appl;
	}

	public LogSILBDDVariable getBDDVAriable() {
		return _currentVar;
	}

	/** Edits the element of the document (none with null). */
	public void setBDDVariable(LogSILBDDVariable var, Document doc) {
		_currentVar = var;
		_doc = doc;
		DataManager mng = doc == null ? null : SCmdUtils.getManager(doc);
		if (mng != _listened) {
			if (_listened != null) {
				_listened.removeLogicalListener(this);
			}
			_listened = mng;
			if (mng != null) {
				mng.addLogicalListener(this);
			}
		}
		reconstruct();
	}

	/** Edits the element of the function the panel is made for: the function itself by default. */
	protected void setRootVariable(SSIF sif, Document doc) {
		setBDDVariable(sif, doc);
	}

	/** True when the tabs of the sons may be closed (the son is removed). */
	protected boolean withClosableTabs() {
		return false;
	}

	/** Panel of a son of the element, null when the son has none. */
	protected abstract SPanelForBDDVariable createNewPanel(Logical bddVar);

	/** Shows the element. */
	protected abstract void reconstruct();

	/**
	 * The property of the element (or of another one) changed: the panel is shown again when it
	 * concerns the element; true when the panel took it into account.
	 */
	protected boolean modified(LogSILBDDVariable log, String property) {
		if (log == _currentVar) {
			reconstruct();
			return true;
		}
		return false;
	}

	/** The texts are translated again. */
	public void refreshUI() {
		_subPanels.forEach(SPanelForBDDVariable::refreshUI);
	}

	/** Checks the values being typed; the error tells the component holding the wrong value. */
	public void forceValidation() throws DialogException {
		for (SPanelForBDDVariable panel : _subPanels) {
			panel.forceValidation();
		}
	}

	/** The options of the document changed. */
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
		_subPanels.forEach(p -> p.optionChanged(oldOpt, newOpt));
	}

	/** Changes a property of the element by a command that can be undone. */
	protected void chgProperty(String property, Object value) {
		if (_currentVar == null || _doc == null) {
			return;
		}
		Command cmd = value instanceof FormatLogicals fl ? new CmdLogModifierFormatLogical(_doc, _currentVar, property, fl)
				: new CmdLogChgDataProperty(_doc, _currentVar, property, value);
		cmd.firstdo();
		if (!cmd.noEffect()) {
			_doc.addCommandUndo(cmd);
		}
	}

	// ----------------------------------------------------------------- LogListener

	@Override
	public void added(LogEvent... evts) {
		// an element added is shown once it is a son of the element (modified): a panel of a son
		// making its own sons is not given up meanwhile
	}

	@Override
	public void removed(LogEvent... evts) {
		for (LogEvent evt : evts) {
			if (evt.getLogical() == _currentVar) {
				setBDDVariable(null, _doc);
				return;
			}
		}
	}

	@Override
	public void modified(LogEvent... evts) {
		for (LogEvent evt : evts) {
			if (evt.getLogical() instanceof LogSILBDDVariable var) {
				modified(var, evt instanceof LogEventOneProp one ? one.getProperty() : null);
			}
		}
	}
}
