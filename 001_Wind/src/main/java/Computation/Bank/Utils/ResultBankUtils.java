package Computation.Bank.Utils;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.BoxComputationSynth;

import Cvt.Document;

import java.io.File;

/**
 * Tools on the results of the bank.
 */
public final class ResultBankUtils {

  private ResultBankUtils() {
  }

  /**
   * Writes the tables of the synthesis box of the case analysis to an xlsx file (the result
   * displayer of the bank must give a synthesis box).
   */
  public static void exportSimplifiedResults(File file, Document doc, CaseAnalysis ca) throws Exception {
    if (!ca.isLoaded()) {
      doc.getResultBank().loadCaseAnalysis(doc, ca);
    }
    BoxComputationSynth box = doc.getResultBank().getResultDisplayer().getBoxExportSynth(null, doc, ca);
    try {
      box.exportSimplifiedResults(file);
    } finally {
      box.dispose();
    }
  }
}
