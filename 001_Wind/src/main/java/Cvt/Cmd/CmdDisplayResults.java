package Cvt.Cmd;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;

import Cvt.Document;

import java.util.Date;
import java.util.Iterator;

/** Affiche la boite de résultats de la dernière étude de calcul calculée.
 * 
 * 
 */
public class CmdDisplayResults extends Command {

  /** <p>
   * Constructeur de la classe CmdDisplayResults.
   * </p>
   *
   * @param doc
   *          Document.
   */
  public CmdDisplayResults(Document doc) {
    super(doc);
    // pas de refresh
  }

  /**
   * Shows the results box of the case with the most recent computation date, skipping cases never
   * computed; nothing is shown when no case was computed.
   */
  @Override
  public void firstdo() {
    // Look for last resultBox
    Iterator<CaseAnalysis> cas = _doc.getResultBank().iterator();
    CaseAnalysis last = null;
    Date computeDateLast = null;
    while (cas.hasNext()) {
      CaseAnalysis caseAnalysis = cas.next();
      Date computeDateCurrent = caseAnalysis.getLastComputing();
      if (computeDateCurrent == null) {// skip case that has not been computed
        continue;
      }
      // if computation date is more recent that last takes it
      if (computeDateLast == null || computeDateCurrent.after(computeDateLast)) {
        last = caseAnalysis;
        computeDateLast = computeDateCurrent;
      }
    }

    // if only not computed cases, nothing to do.
    if (last == null) {
      return;
    }

    CAResultBox box = last.getResultBox(_doc.getAppl().getCurrentModal(), _doc);
    box.setType(0);
    box.DoVisible();
  }

  @Override
  public boolean isUndoable() {
    return false;
  }

  @Override
  public void redo() {}

  @Override
  public void undo() {}
}
