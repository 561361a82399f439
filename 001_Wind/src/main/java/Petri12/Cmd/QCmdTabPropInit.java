package Petri12.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the values of the cells of a table ("InitValues"), computed from their formulas.
 */
public class QCmdTabPropInit extends CmdLogChgPropertyEX {

	public static final String PROP_INIT_VALUES = "InitValues";

	private final List<FormatLogicals> _newDef;

	public QCmdTabPropInit(Document doc, QLogTab tab, List<FormatLogicals> newDef) {
		super(doc, tab, PROP_INIT_VALUES, null);
		_newDef = newDef;
	}

	/** The values of the new cells; false when they do not change. */
	@Override
	protected boolean recupChangeValue() {
		List<CvtNumber> values = new ArrayList<>();
		for (FormatLogicals fl : _newDef) {
			Double v = _doc.getLogicalManager().getEvaluateHelper().evaluateObjectWitoutError(fl);
			values.add(new CvtFloat(v == null ? Double.NaN : v));
		}
		_nVal = values;
		_oVal = _log.getProperty(_key);
		return _oVal == null || !_oVal.equals(_nVal);
	}

	@Override
	public QCmdTabPropInit clone() {
		return new QCmdTabPropInit(_doc, (QLogTab) _log, _newDef);
	}
}
