package Petro.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.QLogTab;

import java.util.List;

/**
 * Change of the values of a table of a production flow model.
 */
public class OCmdTabDefine extends QCmdTabDefine {

	public OCmdTabDefine(Document doc) {
		super(doc);
	}

	public OCmdTabDefine(Document doc, QLogTab log, List<FormatLogicals> newDef) {
		super(doc, log, newDef);
	}

	@Override
	public OCmdTabDefine clone() {
		return new OCmdTabDefine(_doc, (QLogTab) _log, _newDef);
	}

	@Override
	public String getXMLID() {
		return "Petro.Cmd.OCmdTabDefine";
	}
}
