/*
 * Preparation panel action that supplies a WMocaCaseAnalysisTableModel for its table and builds
 * its compute command as a WCmdComputeMoca whose firstdo invalidates the WDoc compute cache before
 * running the normal command.
 */
package Wind.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CaseAnalysisTableModel;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;

import Petri12.Computation.QComputePreparePanelAction;

import Wind.Doc.WDoc;

import java.awt.Window;

public class WComputePreparePanelAction extends QComputePreparePanelAction {

    @Override
    protected CmdCompute getCmdCompute(Document doc,
                                       Window parent,
                                       CaseAnalysis caCompute,
                                       CaseAnalysis caDest) {

        return new WCmdComputeMoca(doc, parent, caCompute, caDest) {
            @Override
            public void firstdo() {
                // The cast requires the command's document to be a WDoc; invalidating before
                // super.firstdo means the run does not reuse a cache left by an earlier
                // computation.
                WDoc wDoc = (WDoc) _doc;
                wDoc.invalideComputeCache();
                super.firstdo();  // call base function
            }
        };

    }

    @Override
    protected CaseAnalysisTableModel getCATableModel() {
        return new WMocaCaseAnalysisTableModel();
    }
}
