package Petri.Simul;

/**
 * Tir d'une macro non instantannee
 */
public abstract class PSimTransitionGoUntilMacro implements PSimTrans {
  /** Date du dernier tir */
  private double _prevFireTime;
  /** Date du prochain tir */
  private double _nextFireTime;
  /** Nombre de pas de simulation */
  private int _nbSteps;
  /** Vrai si conditions d'arret atteinte */
  private boolean _completed;

  // Methode de l'interface PSimTrans ------------------------------------------
  public int getNbSteps() {
    return _nbSteps;
  }

  /**
   * Reports the next fire time, not the previous one.
   */
  public double getFiringTime() {
    return _nextFireTime;
  }

  /**
   * Equality here covers only the previous fire time. Next time, step count and completion are
   * ignored. Since the type test uses the base class, a time macro and a transition macro can pass
   * this check; the subclasses reject the mix.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof PSimTransitionGoUntilMacro)) {
      return false;
    }
    PSimTransitionGoUntilMacro other = (PSimTransitionGoUntilMacro) obj;
    if (other.getPrevFireTime() != getPrevFireTime()) {
      return false;
    }
    return true;
  }

  // Methode propres -----------------------------------------------------------
  /**
   * @return the _prevFireTime
   */
  public double getPrevFireTime() {
    return _prevFireTime;
  }

  /**
   * @param prevFireTime the _prevFireTime to set
   */
  public void setPrevFireTime(double prevFireTime) {
    this._prevFireTime = prevFireTime;
  }

  /**
   * @return the _nextFireTime
   */
  public double getNextFireTime() {
    return _nextFireTime;
  }

  /**
   * @param nextFireTime the _nextFireTime to set
   */
  public void setNextFireTime(double nextFireTime) {
    this._nextFireTime = nextFireTime;
  }

  /**
   * @param nbSteps the _nbSteps to set
   */
  public void setNbSteps(int nbSteps) {
    this._nbSteps = nbSteps;
  }

  public boolean isCompleted() {
    return _completed;
  }

  public void setCompleted(boolean completed) {
    _completed = completed;
  }
}
