package Petri12.Cmd;

import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Document;

import Moca.CmdChangeMoca12DataV2;
import Moca.Moca12DataBoxV2;

import Petri12.Box.QBoxMoca12Data;

/**
 * Edits the options of the Monte Carlo computations of a net (those of the document, or of the
 * case given).
 */
public class QCmdChangeMoca12Data extends CmdChangeMoca12DataV2 {

	private static QBoxMoca12Data __dlg = null;
	private static int __codeRefresh = -1;

	public QCmdChangeMoca12Data(Document doc) {
		super(doc);
	}

	public QCmdChangeMoca12Data(Document doc, CaseAnalysis ca) {
		super(doc, ca);
	}

	@Override
	protected Moca12DataBoxV2 getDlg() {
		Appl appl = _doc.getAppl();
		if (__dlg == null || appl.getCodeRefresh() != __codeRefresh) {
			__dlg = new QBoxMoca12Data(appl.getFrame(), appl);
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}
}
