/*
 * Ties a result target to a logical of the model. Its name, ID and description are read from that
 * logical each time they are asked for, while the engine ID is kept as given.
 */
package Computation.Case;

import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

/**
 * Target linked to a logical of the model.
 */
public class CATargetLogical extends CATarget {

  protected Logical _logical;

  public CATargetLogical(Logical log, String engineID) {
    super(engineID);
    _logical = log;
  }

  public Logical getLogical() {
    return _logical;
  }

  @Override
  public String getTargetName() {
    return _logical.getExport();
  }

  @Override
  public CvtLong getTargetID() {
    return new CvtLong(_logical.getID());
  }

  @Override
  public String getDesc() {
    Object desc = _logical.getProperty(Logical.PROP_DESC);
    return desc == null ? null : desc.toString();
  }

  /** @return true while the logical belongs to its document */
  @Override
  public boolean isConnected() {
    // Connected while the logical still has a document.
    return _logical.getDoc() != null;
  }

  @Override
  public CATarget clone() {
    // The copy refers to the same logical, not to a copy of it.
    return new CATargetLogical(_logical, _engineID);
  }

}
