/*
 * Synthesis results command that adds nothing to its parent; both constructors pass the window,
 * the document and, when given, the case analysis straight through.
 */
package Wind.Computation;

import Cvt.Document;

import Moca.Computation.MocaCaseAnalysisForVars;

import Petri12.Computation.QCmdShowSynthesisResults;

import java.awt.Window;

public class WCmdShowSynthesisResults extends QCmdShowSynthesisResults {

    public WCmdShowSynthesisResults(Window parent, Document doc, MocaCaseAnalysisForVars ca) {
        super(parent, doc, ca);
    }

    public WCmdShowSynthesisResults(Window parent, Document doc) {
        super(parent, doc);
    }
}
