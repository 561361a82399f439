/*
 * Records a macro step that runs the simulation until a set date, and turns it into a history
 * line. The line shows the target date, a not-reached note when the stop condition was not met,
 * and the step count in brackets. Equality adds the target date to the parent's comparison.
 */
package Petri.Simul;

import Petri.Res.ResPetri;

/**
 * Tir d'une macro non instannee avec une condition de temps
 */
public class PSimTransitionGoUntilMacroTime extends PSimTransitionGoUntilMacro {
  /** Date d'arret */
  private double _untilTime;

  public PSimTransitionGoUntilMacroTime(double untilTime) {
    _untilTime = untilTime;
  }

  /**
   * @return the _untilTime
   */
  public double getUntilTime() {
    return _untilTime;
  }

  // Methode de l'interface PSimTrans ------------------------------------------
  public String getExport() {
    // For an until date of 12.5, completed in 3 steps, this builds "→ t=12.5 [3]".
    StringBuffer sb = new StringBuffer();
    sb.append("\u2192 ");
    sb.append("t=");
    sb.append(_untilTime);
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
    // The parent has already handled null, identity and an exact match on the previous firing
    // date.
    if (!super.equals(obj)) {
      return false;
    }

    // This check is still needed because the parent only checks for any macro subclass.
    if (!(obj instanceof PSimTransitionGoUntilMacroTime)) {
      return false;
    }
    PSimTransitionGoUntilMacroTime other = (PSimTransitionGoUntilMacroTime) obj;
    if (other.getUntilTime() != getUntilTime()) {
      return false;
    }
    return true;
  }
}
