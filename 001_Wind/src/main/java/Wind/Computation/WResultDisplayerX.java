/*
 * Result display hook that handles one caller tag separately. For that caller, the given case
 * becomes the displayed case, and the parent display runs only for SeqGenMode runs or for cases
 * without a result or with an error. Any other caller goes straight to the parent.
 */
package Wind.Computation;

import Computation.Bank.BankTree;
import Computation.Bank.CmdChgDisplayedCase;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayerX;

import Cvt.Document;

import java.awt.Window;

public class WResultDisplayerX extends ResultDisplayerX {

    @Override
    public void displayResults(Window parent, Document doc, CaseAnalysis ca, Object caller, BankTree tree) {
        // The tag is compared with equals on the literal, so a null caller or one of another type
        // falls to the parent branch.
        if ("grif-hpc-moca".equals(caller)) {
            final CmdChgDisplayedCase cmdChgDisplayedCase = new CmdChgDisplayedCase(doc, ca);
            cmdChgDisplayedCase.firstdo();    // just change the CA
            // if direct computation
            if (ca.isWithResult() && !ca.withError()) {
                final CAParams opts = ca.getParams();
                // With results and no error, the parent display runs only when SeqGenMode is set;
                // otherwise switching the displayed case is the whole effect.
                if (opts.isProperty("Moca",
                        "SeqGenMode")) {
                    // default method : show data
                    super.displayResults(parent, doc, ca, caller, tree);
                } else {
                    // nothing to do, the displayed CA is now the good one
                }
            } else {
                super.displayResults(parent, doc, ca, caller, tree);
            }
        } else {
            // other extent ...
            super.displayResults(parent, doc, ca, caller, tree);
        }
    }

}
