package Petri.Simul;

/**
 * Transition of the simulation<br>
 */
public interface PSimTrans
{
  /**
   * @return the export
   */
  String getExport();

  /**
   * Get the number of steps (> 1 if an instantaneous loop was detected)
   * @return number of steps (> 1 if loop)
   */
  int getNbSteps();

  /**
   * @return firing time (position of the state fired)
   */
  double getFiringTime();

  /**
   * Declaring equals here does not force implementations to override it; the Object version still
   * satisfies it.
   */
  @Override
  boolean equals(Object obj);

  /**
   * force to flag the transition as visible in the GUI even though the state it leads to is not visible
   * by default, return false
   *
   * @return true is the transition can be forced as visible
   */
  default boolean isForcedVisible() { return false; }
}
