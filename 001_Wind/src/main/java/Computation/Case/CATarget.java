package Computation.Case;

import Util.Bean.CvtLong;

/**
 * What a result is about: a node of the model (connected target) or a name only known by the
 * engine. Targets are identified by their engine ID: two targets with the same engine ID are the
 * same for the result maps (equals, hashCode and compareTo agree on it).
 */
public abstract class CATarget implements Comparable<CATarget>, Cloneable {

  protected String _engineID;

  protected CATarget(String engineID) {
    _engineID = engineID;
  }

  /** @return the name of the target for the engine */
  public String getEngineID() {
    return _engineID;
  }

  /** @return the name of the target in the model */
  public abstract String getTargetName();

  /** @return the ID of the model object, -1 if none */
  public abstract CvtLong getTargetID();

  /** @return the description of the target, null if none */
  public String getDesc() {
    return null;
  }

  /** @return the name shown to the user */
  public String getUserFriendlyExport() {
    return getTargetName();
  }

  public String getToolTip() {
    String desc = getDesc();
    return (desc == null || desc.isEmpty()) ? getUserFriendlyExport() : getUserFriendlyExport() + " : " + desc;
  }

  /** @return true if the target is linked to an object of the model */
  public boolean isConnected() {
    return false;
  }

  /**
   * Hook for targets whose engine ID is built from the model: they rebuild it here. The others
   * keep the engine ID given at creation.
   */
  public void updateEngineID() {
  }

  @Override
  public abstract CATarget clone();

  @Override
  public int compareTo(CATarget o) {
    return getEngineID().compareTo(o.getEngineID());
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    return obj instanceof CATarget && ((CATarget) obj).getEngineID().equals(getEngineID());
  }

  @Override
  public int hashCode() {
    return _engineID.hashCode();
  }

  @Override
  public String toString() {
    return getUserFriendlyExport();
  }
}
