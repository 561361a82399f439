/*
 * A two-column table row that pairs a target with an integer, which the constructor receives as a
 * minimum cut order. Column 0 holds the target and column 1 holds the value. The column class,
 * localized header and script key are all chosen by switching on that same index.
 */
package Bool.Computation;

import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * Point expressing the value of a target
 */
public class CAPointTargetCutOrder implements CAPoint {

  public static final String SCRIPT_TARGET = "key";
  public static final String SCRIPT_VALUE = "value";
  
  /**
   * These indices are shared by getValue, getColumnClass, getColumnName and getScriptName, and
   * size() returns 2 to match them.
   */
  public final static int TARGET_IDX = 0;
  public final static int VALUE_IDX = 1;
  
  CATarget _tgt;
  int _value;
  
  /**
   * The target may be null; toString then prints only " val=" followed by the number.
   */
  public CAPointTargetCutOrder(CATarget tgt, int minOrder) {

    _tgt = tgt;
    _value = minOrder;
    
  }
  
  public int getValue() {
    return _value;
  }
  
  public CATarget getTarget() {
    return _tgt;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (_tgt != null) {
      sb.append(_tgt.getTargetName());
    }
    sb.append(" val=");
    sb.append(String.valueOf(_value));

    return sb.toString();
  }
  
  @Override
  public Object getValue(int idx, OptionsToolsInterface options) {
    // Column 1 returns the value boxed as Integer, which matches getColumnClass. Any other index
    // fails the assertion when assertions are enabled, and otherwise returns null.
    switch (idx) {
    case TARGET_IDX:
      return _tgt;
    case VALUE_IDX:
      return getValue();
    default:
      assert(false);
      return null;
    }
  }

  @Override
  public int size() {
    return 2;
  }

  @Override
  public Class getColumnClass(int idx) {
    switch (idx) {
    case TARGET_IDX:
      return CATarget.class;
    case VALUE_IDX:
      return Integer.class;
    default:
      assert(false);
      return null;
    }
  }

  @Override
  public String getColumnName(int column, OptionsToolsInterface options) {
    switch (column) {
    case TARGET_IDX:
      return ResAralia.getString("DLG_RESULT_CUTS_EVT");
    case VALUE_IDX:
      return ResAralia.getString("FUNCTION_SYMBOL_PRODUCTS_SHORTEST");
    default:
      assert(false);
      // Unlike the other switches, an unknown column here yields an empty string rather than null.
      return "";
    }
  }

  @Override
  public String getScriptName(int column) {
    switch (column) {
    case TARGET_IDX:
      return SCRIPT_TARGET;
    case VALUE_IDX:
      return SCRIPT_VALUE;
    default:
      assert(false);
      return null;
    }
  }


}
