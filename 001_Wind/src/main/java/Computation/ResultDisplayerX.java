package Computation;

import Computation.Bank.BankTree;
import Computation.Bank.ResultBoxCacheManager;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.BoxComputationSynth;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Document;

import java.awt.Window;

/**
 * Can display all possible view of results, detailed or with synthesis
 */
public class ResultDisplayerX {

    /**
     * One cache shared by all instances. Boxes are built with trash-on-closing off, so closing one
     * keeps it for reuse. The second function trashes and disposes a box when the cache drops it.
     */
    private final static ResultBoxCacheManager __resultCache = new ResultBoxCacheManager((parent, doc, ca) -> {
        CAResultBox box = ca.getResultBox(parent, doc);
        box.setTrashOnClosing(false);
        return box;
    }, (dlg) -> {((CAResultBox)dlg).trash(); dlg.dispose(); });

    /**
     * Subclasses returning true here must also provide getBoxExportSynth.
     */
    public boolean withBoxSynth() {
        return false;
    }

    /**
     * Getter, if {@link #withBoxSynth()} returns true.
     * @param parent parent
     * @param doc document
     * @param ca case analysis
     * @return return a box with synthesis
     */
    public BoxComputationSynth getBoxExportSynth(Window parent, Document doc, CaseAnalysis ca) {
        return null;
    }

   public void displayResults(Window parent, Document doc, CaseAnalysis ca, Object caller, BankTree tree) {
        // The case analysis is loaded in a modal box first, so the result box opens on loaded
        // data.
        if (!ca.isLoaded()) { // the case analysis must be loaded first
            LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca, tree);
            box.DoModal();
        }
        CAResultBox box = (CAResultBox) __resultCache.getDlg(parent, doc, ca);
        box.setType(0);
        box.DoVisible();
    }

    public void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca, Object caller, BankTree tree) {
        if (!ca.isLoaded()) { // the case analysis must be loaded first
            LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca, tree);
            box.DoModal();
        }
        // check if synthesis results can be loaded
        if (!ca.isWithResult()) {
            // Without synthesis results, this falls back to the detailed result box.
            displayResults(parent, doc, ca, this, tree);
            return;
        }
        CmdShowSynthesisResults cmd = new CmdShowSynthesisResults(parent, doc, ca);
        cmd.setModal(false);
        cmd.firstdo();
    }
}
