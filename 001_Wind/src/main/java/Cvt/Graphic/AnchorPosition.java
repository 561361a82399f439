/*
 * Six compass anchor positions, each holding a resource key whose localized text is fetched for
 * display.
 */
package Cvt.Graphic;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public enum AnchorPosition implements EnumWithDesc {
  NW("GLOBAL_NORTH_WEST"), N("GLOBAL_NORTH"), NE("GLOBAL_NORTH_EAST"),
  SW("GLOBAL_SOUTH_WEST"), S("GLOBAL_SOUTH"), SE("GLOBAL_SOUTH_EAST");

  private final String descKey;

  private AnchorPosition(String key) {
    descKey = key;
  }

  @Override
  public String getDesc() {
    // The text is looked up again on each call, not cached.
    return ResCvt.getString(descKey);
  }

  @Override
  public EnumWithDesc[] getValues() {
    return values();
  }

}
