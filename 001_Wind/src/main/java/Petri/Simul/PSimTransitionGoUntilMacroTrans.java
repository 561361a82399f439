/*
 * Records a macro step that runs the simulation until a given transition fires. Its history line
 * is that transition's export, a not-reached note while incomplete, and the step count in
 * brackets. Equality adds the stop transition to the parent's comparison of previous firing dates.
 */
package Petri.Simul;

import Petri.Doc.PLogTrans;
import Petri.Res.ResPetri;

/**
 * Tir d'une macro non instannee avec une condition de tir de transition
 */
public class PSimTransitionGoUntilMacroTrans extends PSimTransitionGoUntilMacro {
  /** Transition ayant conduit l'arret */
  private PLogTrans _untilTr;

  /**
   * The transition passed here is the one whose firing ends the macro, and it is used by getExport
   * and equals.
   */
  public PSimTransitionGoUntilMacroTrans(PLogTrans fire) {
    _untilTr = fire;
  }

  /**
   * @return the _untilTr
   */
  public PLogTrans getUntilTrans() {
    return _untilTr;
  }

  // Methode de l'interface PSimTrans ------------------------------------------
  public String getExport() {
    StringBuffer sb = new StringBuffer();
    sb.append("\u2192 ");
    // No null check is made, so the stop transition must be set before export.
    sb.append(_untilTr.getExport());
    if (!isCompleted()) {
      sb.append(" ");
      sb.append(ResPetri.getString("DLG_MSG_SIMUL_NOT_REACHED"));
    }
    sb.append(" [");
    sb.append(getNbSteps());
    sb.append("]");
    return sb.toString();
  }

  // Methode propre ------------------------------------------------------------
  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }

    // This check rejects a time-bounded macro, which could otherwise pass the parent's check with
    // the same previous date.
    if (!(obj instanceof PSimTransitionGoUntilMacroTrans)) {
      return false;
    }
    PSimTransitionGoUntilMacroTrans other = (PSimTransitionGoUntilMacroTrans) obj;
    // The stop transitions are compared by reference, so two distinct but equivalent transition
    // objects count as different.
    if (other.getUntilTrans() != getUntilTrans()) {
      return false;
    }
    return true;
  }
}
