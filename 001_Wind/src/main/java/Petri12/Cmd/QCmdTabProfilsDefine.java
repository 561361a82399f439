/*
 * Sets the rows of a profile table through the shared define command; it never stores values,
 * since its flag stays false and the null-returning hook is not overridden.
 */
package Petri12.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTabProfils;

import java.util.List;

/**
 * Gives new rows to a profile table.
 */
public class QCmdTabProfilsDefine extends QCmdTabAbstractDefine {

	public QCmdTabProfilsDefine(Document doc) {
		super(doc);
	}

	public QCmdTabProfilsDefine(Document doc, QLogTabProfils tab, List<FormatLogicals> newDef) {
		super(doc, tab, newDef, false);
	}

	@Override
	public QCmdTabProfilsDefine clone() {
		return new QCmdTabProfilsDefine(_doc, (QLogTabProfils) _log, _newDef);
	}
}
