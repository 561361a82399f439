/*
 * Moca computation command whose five constructors pass their arguments unchanged to the parent.
 * Its only change is the result displayer: results of a computation are shown through a
 * WResultDisplayer built from the document, the computed case and the destination case.
 */
package Wind.Computation;

import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

import Moca.Computation.CmdComputeMoca;

import java.awt.Window;

public class WCmdComputeMoca extends CmdComputeMoca {

    public WCmdComputeMoca(Document doc, Window parent,
                           CaseAnalysis caCompute, CaseAnalysis caDest) {
        super(doc, parent, caCompute, caDest);
    }

    public WCmdComputeMoca(Document doc, Window parent) {
        super(doc, parent);
    }

    public WCmdComputeMoca(Document doc, Window parent, CaseAnalysis dest) {
        super(doc, parent, dest);
    }

    public WCmdComputeMoca(Document doc, CaseAnalysis dest) {
        super(doc, dest);
    }

    public WCmdComputeMoca(Document doc) {
        super(doc);
    }


    @Override
    protected ResultDisplayer getResultDisplayer(Document doc,
                                                 CaseAnalysis caCompute,
                                                 CaseAnalysis caDest) {
        return new WResultDisplayer(doc, caCompute, caDest);
    }
}
