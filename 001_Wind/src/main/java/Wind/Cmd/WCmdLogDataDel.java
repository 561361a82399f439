/*
 * Logical-data deletion whose view update first recomputes the page through the document's GPS
 * computer and then runs the base update.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdLogDataDel;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Wind.Doc.WDoc;

public class WCmdLogDataDel extends CmdLogDataDel {

    public WCmdLogDataDel(Document doc, DataManager mng, Logical log) {
        super(doc, mng, log);
    }

    @Override
    protected void updateView() {
        // Skips both the recompute and the base update when there is no view or no document, or
        // when the document is not the application's current one.
        if (_view == null) {
            return;
        }
        if (_doc == null) {
            return;
        }
        if (_doc.getAppl().getDocument() != _doc) {
            return;
        }
        WDoc doc = (WDoc) getDoc();
        doc.getGPSComputer().reComputeAll(_page, true, true);
        super.updateView();
    }
}
