/*
 * Picks the window that shows a case analysis's synthesis results for a Bool study run with
 * several engines: a risk-matrix export box, the analysis's own result box, a synthesis command,
 * or the plain result display. It first loads the analysis if it is not loaded yet, then branches
 * on whether results exist and on the engine ID.
 */
package Bool.Computation;

import Bool.Computation.Ihm.BoolMultiBoxComputationResults;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Computation.Bank.BankTree;
import Computation.Case.CaseAnalysis;
import Computation.CmdShowSynthesisResults;
import Computation.Ihm.BoxComputationSynth;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.LoadCasesBoxWaiting;
import Computation.ResultDisplayerX;

import Cvt.Document;

import Risk.Computation.CaseAnalysisRisk;
import SIL.Doc.SSIF;

import java.awt.Window;

public class BoolMultiResultDisplayerX extends ResultDisplayerX{

  public BoolMultiResultDisplayerX(){

  }

  @Override
  public boolean withBoxSynth() { return true;}

  
  /**
   * 
   * @param parent
   * @param doc
   * @param ca
   * @return the synthesis box of the case analysis
   */
  @Override
  public BoxComputationSynth getBoxExportSynth(Window parent, Document doc, CaseAnalysis ca) {
    // The cast requires the analysis to be a CaseAnalysisRiskMatrix; any other CaseAnalysis
    // subtype throws ClassCastException here.
    return new BoolMultiBoxComputationResults(parent, doc, (CaseAnalysisRiskMatrix) ca);

  }

  /**
   * Synthesis result for Bool project with multi engineering : MC, risk matrix (and etree)
   */
  @Override
  public void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca, Object caller, BankTree tree) {

    //If not loaded, open the LoadCase dialog
    if (!ca.isLoaded()) {
      // The load dialog is shown modally, so loading is attempted before the result checks below
      // read isWithResult.
      LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca, tree);
      box.DoModal();
    }

    if (!ca.isWithResult()) { //no result
      // With no result yet, the generic display path is taken, and this displayer is passed as the
      // one to use.
      displayResults(parent, doc, ca, this, tree);
    } else {
        // Only the engine ID "moca" uses the analysis's own result box, set to type 0 and made
        // visible.
        if (ca.getEngineID().equals("moca")) {
          CAResultBox box = ca.getResultBox(parent, doc);
          box.setType(0);
          box.DoVisible();
        } else {
          // Every non-moca analysis that has results must be a CaseAnalysisRisk, or this cast
          // fails.
          CaseAnalysisRisk caRisk = (CaseAnalysisRisk)ca;
          // The synthesis command is used if any one of three holds: a risk result, an event-tree
          // risk-matrix result, or at least one engine ID for the SSIF data type.
          if ((caRisk.containsRiskResult())||(caRisk.containsETreeRiskMatrixResult())
            ||(!caRisk.getEngineIds(SSIF.DATA_TYPE).isEmpty())
            ) {
            CmdShowSynthesisResults cmd = new CmdShowSynthesisResults(parent, doc, (CaseAnalysisRisk)ca);
            // The command is non-modal, so the caller returns while the synthesis window stays
            // open.
            cmd.setModal(false);
            cmd.firstdo();
          } else {
            displayResults(parent, doc, (CaseAnalysisRisk)ca, this, tree); 
          }
        }
    }

  }
}
