package Petro.Util;

import Cvt.Logical.FormatLogicals.FormatLogicals;

/**
 * Redundancy generic FL code.
 * 
 *
 */
public class GenericPropDefine
{
  /**
   * Pairs a FormatLogicals with a switchable flag. Both are fixed at construction.
   */
  private FormatLogicals _define;
  private boolean _switchable;

  public GenericPropDefine(FormatLogicals define, boolean switchable)
  {
    _define = define;
    _switchable = switchable;
  }
  /**
   * @return the define
   */
  public FormatLogicals getDefine()
  {
    return _define;
  }
  /**
   * @return the switchable
   */
  public boolean getSwitchable()
  {
    return _switchable;
  }
}
