package Computation.Case;

import Util.Bean.CvtLong;

/**
 * Target known only by its engine name (no object of the model matches it). The engine may give
 * other information with it (for instance the name of a place).
 */
public class CATargetNotConnected extends CATarget {

  private final String _otherInfo;

  public CATargetNotConnected(String engineID) {
    this(engineID, null);
  }

  public CATargetNotConnected(String engineID, String otherInfo) {
    super(engineID);
    _otherInfo = otherInfo;
  }

  /** @return the other information given by the engine, null if none */
  public String getOtherInfo() {
    return _otherInfo;
  }

  @Override
  public String getTargetName() {
    return _engineID;
  }

  @Override
  public CvtLong getTargetID() {
    return new CvtLong(-1L);
  }

  @Override
  public CATarget clone() {
    return new CATargetNotConnected(_engineID, _otherInfo);
  }
}
