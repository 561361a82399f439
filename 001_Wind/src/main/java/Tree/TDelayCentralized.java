package Tree;

import Cvt.CentralisedData;

/**
 * delay can be a link from multi libs -> one value<br>
 * Notifies listeners when the value changes<br>
 */ 

public class TDelayCentralized extends CentralisedData {
  /**
   * Starts at 1 until setValue changes it.
   */
  double _value=1;

  @Override
  public double doubleValue() {
    return _value;
  }

  @Override
  public void setValue(double value) {
    // An equal value returns without notifying anyone. NaN never compares equal, so setting NaN
    // again still fires, while 0.0 and -0.0 count as equal.
    if (_value==value)
      return;
    // The old value is captured before the write so the event can carry both the old and the new
    // value.
    double oldValue=_value;
    _value=value;
    fireChangeState(Double.valueOf(oldValue),Double.valueOf(_value));
  }
}
