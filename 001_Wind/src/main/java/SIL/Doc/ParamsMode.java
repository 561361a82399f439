/*
 * Two sheet-generation modes, each holding a resource key that getDesc resolves through ResCvt on
 * every call, so toString shows the localised label.
 */
package SIL.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/** Calculation sheet generation mode: developed sheet or factorised sheet.
 */
public enum ParamsMode implements EnumWithDesc {
  DEVELOPED("DLG_SIF_DEVELOPPED"), FACTORISED("DLG_SIF_FACTORISED");
  
  private String _desc;
  
  private ParamsMode(String s) {_desc=s;}

  @Override
  public String getDesc() {
	return ResCvt.getString(_desc);
  }
  
  @Override
  public String toString() {
	  return getDesc();
  }

  @Override
  public EnumWithDesc[] getValues() {
	return values();
  }
}
