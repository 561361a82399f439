/*
 * Batch launch command that keeps its parent's launching behaviour and changes only how results
 * are shown: the overridden factory gives the document, the computed case and the destination case
 * to a new WResultDisplayer.
 */
package Wind.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

public class WCmdBatchLaunch extends CmdManualBatchLaunch {

    public WCmdBatchLaunch(Document doc) {
        super(doc);
    }

    public WCmdBatchLaunch(Document doc,
                           ResultBankDir existingBatch,
                           boolean showDialog) {
        super(doc, existingBatch, showDialog);
    }


    @Override
    protected ResultDisplayer getResultDisplayer(Document doc,
                                                 CaseAnalysis caCompute,
                                                 CaseAnalysis caDest) {
        return new WResultDisplayer(doc, caCompute, caDest);
    }
}
