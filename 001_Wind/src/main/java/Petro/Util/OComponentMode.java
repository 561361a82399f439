/*
 * Two component modes, process and utility. Each looks up its localized label from ResPetro on
 * every call, and toString returns that label for display lists.
 */
package Petro.Util;

import Petro.Res.ResPetro;

import Util.EnumWithDesc;

public enum OComponentMode implements EnumWithDesc
{
  PROCESS("DLG_PAGE_TYPE_PROCESS"),
  UTILITY("DLG_PAGE_TYPE_UTILITY");

  private String _descKey;

  OComponentMode(String key)
  {
    _descKey = key;
  }

  public String getDesc()
  {
    return ResPetro.getString(_descKey);
  }

  public EnumWithDesc[] getValues()
  {
    return values();
  }

  public String toString()
  {
    return getDesc();
  }
}
