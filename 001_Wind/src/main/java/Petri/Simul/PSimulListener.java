package Petri.Simul;

/**
 * Interface d'ecoute du simulateur
 */
public interface PSimulListener {
  /** Le simulateur a ete modifie de maniere non standard */
  default void simulChange(PSimulator src) {}

  /**
   * Le simulateur a ete avance de un pas
   * 
   * @param src
   */
  default void simulForward(PSimulator src) {}

  /**
   * Le simulateur a ete recule de un pas
   * 
   * @param initial Vrai si l'etat initial a ete atteint
   * @param src
   */
  default void simulBackward(PSimulator src, boolean initial) {}

  /**
   * Le simulateur a ete arrete
   * 
   * @param src
   */
  default void simulStopped(PSimulator src) {}
}
