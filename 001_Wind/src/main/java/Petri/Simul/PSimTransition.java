package Petri.Simul;

import Petri.Doc.PLogTrans;

import Util.Bean.CvtLong;

import lombok.Getter;
import lombok.Setter;

/**
 * Simulation d'une transition.
 */
public class PSimTransition implements PSimTrans {
  /**
   * The PLogTrans is shared by reference; copy() and equals() rely on that same instance.
   */
  private PLogTrans _logTrans; // Transition Correspondante
  private int _idxTrans; // Indice pour la simulation
  private double _firingTime; // Temps de tir max si en cours de pose
  private double _randomAccess; // Valeur aleatoire du tir
  /**
   * Force le trace de la transition d'un simulation meme si jamais active (possible si
   * comportement non deterministe).
   */
  @Getter @Setter private boolean isForcedVisible;

  /**
   * Constructeur d'une transition simulee.
   * 
   * @param fire Transition correspondante
   */
  public PSimTransition(PLogTrans fire) {
    _logTrans = fire;
    // The "Moca.Idx" property must be a CvtLong. A missing property fails on the Long() call, and
    // another type fails the cast. A value outside int range is truncated.
    _idxTrans = (int) ((CvtLong) fire.getProperty("Moca.Idx")).Long();
    // Both timing values start at -1, so two fresh instances on the same PLogTrans are equal.
    _firingTime = -1;
    _randomAccess = -1;
    isForcedVisible = false;
  }

  /**
   * Remplace par les valeurs d'une autre transition.
   * 
   * @param src Source de copie Elle doit etre strcitement identique a celle en cours
   */
  public void copy(PSimTransition src) {
    // Takes the same PLogTrans reference, not a duplicate.
    _logTrans = src._logTrans;
    _idxTrans = src._idxTrans;
    _firingTime = src._firingTime;
    _randomAccess = src._randomAccess;
    isForcedVisible = src.isForcedVisible;
  }

  // Methode de l'interface PSimTrans ------------------------------------------
  public String getExport() {
    return _logTrans.getExport();
  }

  /**
   * A plain transition always counts as one step, unlike the macro firings.
   */
  public int getNbSteps() {
    return 1;
  }

  // Methode Interne -----------------------------------------------------------
  public PLogTrans getTrans() {
    return _logTrans;
  }

  public int getIdx() {
    return _idxTrans;
  }

  public double getFiringTime() {
    return _firingTime;
  }

  /**
   * @param firingTime The firingTime to set.
   */
  public void setFiringTime(double firingTime) {
    _firingTime = firingTime;
  }

  public double getRandomAccess() {
    return _randomAccess;
  }

  public void setRandomAccess(double value) {
    _randomAccess = value;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof PSimTransition)) {
      return false;
    }
    PSimTransition other = (PSimTransition) obj;
    // Compares the transition by identity. The index and the forced-visible flag are ignored. A
    // NaN time makes distinct instances unequal.
    if (other.getTrans() != getTrans()) {
      return false;
    }
    if (other.getFiringTime() != getFiringTime()) {
      return false;
    }
    if (other.getRandomAccess() != getRandomAccess()) {
      return false;
    }
    return true;
  }
}
