/*
 * Undoable change of the values of a profile table in a flow model, built on the Petri12
 * profile-table define command.
 */
package Petro.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdTabProfilsDefine;
import Petri12.Doc.QLogTabProfils;

import java.util.List;

/**
 * Change of the values of a profile table of a production flow model.
 */
public class OCmdTabProfilsDefine extends QCmdTabProfilsDefine {

	public OCmdTabProfilsDefine(Document doc) {
		super(doc);
	}

	public OCmdTabProfilsDefine(Document doc, QLogTabProfils log, List<FormatLogicals> newDef) {
		super(doc, log, newDef);
	}

	@Override
	public OCmdTabProfilsDefine clone() {
		// The copy is built from the same document, table and new definition.
		return new OCmdTabProfilsDefine(_doc, (QLogTabProfils) _log, _newDef);
	}

	@Override
	public String getXMLID() {
		return "Petro.Cmd.OCmdTabProfilsDefine";
	}
}
