/*
 * Parameter editing command that shares one static WBoxMoca12Data dialog across all instances. The
 * dialog is rebuilt only when none exists yet or when the application's refresh code differs from
 * the code recorded at the last build.
 */
package Wind.Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Moca.CmdChangeMoca12DataV2;
import Moca.Moca12DataBoxV2;

import Wind.Ui.Computation.Classical.WBoxMoca12Data;

public class WCmdChangeMoca12Data extends CmdChangeMoca12DataV2 {

    public WCmdChangeMoca12Data(Document doc) {
        super(doc);
    }

    public WCmdChangeMoca12Data(Document doc, CaseAnalysis ca) {

        super(doc, ca);
    }

    private static WBoxMoca12Data _dlg = null;
    private static int _codeRefresh = -1;

    @Override
    protected Moca12DataBoxV2 getDlg() {
        if (_dlg == null ||
                _doc.getAppl().getCodeRefresh() != _codeRefresh) {
            _dlg = new WBoxMoca12Data(_doc.getAppl().getFrame(), _doc.getAppl());
            // Recording the code here lets later calls reuse this dialog until the application
            // reports a different code.
            _codeRefresh = _doc.getAppl().getCodeRefresh();
        }
        return _dlg;
    }
}
