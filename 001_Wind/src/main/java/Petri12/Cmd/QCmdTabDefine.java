/*
 * Sets the cells of a Petri12 table through the shared define command, then stores their computed
 * values by a QCmdTabPropInit that is undone and redone with it.
 */
package Petri12.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTab;

import java.util.List;

/**
 * Gives new cells to a table of a Petri12 net and keeps their values.
 */
public class QCmdTabDefine extends QCmdTabAbstractDefine {

	public QCmdTabDefine(Document doc) {
		super(doc);
		// This form has no table or cells yet; keeping values is on so a table and cells given
		// later still store their values.
		_updateInitValues = true;
	}

	public QCmdTabDefine(Document doc, QLogTab log, List<FormatLogicals> newDef) {
		this(doc, log, newDef, true);
	}

	public QCmdTabDefine(Document doc, QLogTab log, List<FormatLogicals> newDef, boolean updateInitValues) {
		super(doc, log, newDef, updateInitValues);
	}

	@Override
	protected Command getCmdUpdateInitValues(QLogTab tab, List<FormatLogicals> newDef) {
		return new QCmdTabPropInit(_doc, tab, newDef);
	}

	@Override
	public QCmdTabDefine clone() {
		return new QCmdTabDefine(_doc, (QLogTab) _log, _newDef, _updateInitValues);
	}
}
