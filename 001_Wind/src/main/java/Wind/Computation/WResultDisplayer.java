/*
 * Result displayer that, each time it shows a result, first makes the destination case the
 * document's displayed case. It then delegates to the parent display for a run with SeqGenMode
 * set, or for a case that has no result or has an error; otherwise it returns 0.
 */
package Wind.Computation;

import Computation.Bank.CmdChgDisplayedCase;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Moca.Computation.DefaultMocaResultDisplayer;
import Moca.Computation.MocaCaseAnalysisForVars;

import Util.Action.Action;

import java.awt.Window;

public class WResultDisplayer extends DefaultMocaResultDisplayer {

    public WResultDisplayer(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest) {
        super(doc, ca, defaultDest);
    }


    @Override
    public long showResult(Window parent, Action action) {

        // The destination case is chosen when canDisplayCADestFromComputeManager allows it,
        // otherwise the computed case; either one must be a MocaCaseAnalysisForVars, or the cast
        // throws.
        final MocaCaseAnalysisForVars ca = canDisplayCADestFromComputeManager(action) ?
                (MocaCaseAnalysisForVars) getCADest() :
                (MocaCaseAnalysisForVars) getCA();

        // just change the CA
        changeDisplayCA();
        // if direct computation
        if (ca.isWithResult() && !ca.withError()) {
            final CAParams opts = ca.getParams();
            // Even when ca is the computed case, the displayed case has already been switched to
            // the destination case.
            if (opts.isProperty("Moca",
                    "SeqGenMode")) {
                // synthesis
                return super.showResult(parent, action);
            } else {
                // nothing to do, the displayed CA is now the good one
                return 0;
            }
        } else {
            return super.showResult(parent, action);
        }
    }


    /**
     * Makes the destination CA the displayed case.
     */
    public void changeDisplayCA() {
        // Nothing happens when the document or the destination case is null.
        final CaseAnalysis ca = getCADest();
        final Document doc = getDocument();
        if (doc != null & ca != null) {
            // just change the CA
            final CmdChgDisplayedCase cmdChgDisplayedCase = new CmdChgDisplayedCase(doc, ca);
            // The command runs directly and is not added to the undo list here.
            cmdChgDisplayedCase.firstdo();
        }

    }


}
