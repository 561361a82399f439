package Cvt.Cmd;

import javax.swing.Icon;

/**
 * A command changing how graphs are drawn from a value chosen beforehand (a colour, a size) instead
 * of asking it.
 */
public interface CmdGraphEditCfg
{
  /** Whether the command asks the value (a dialog) or takes the one given. */
  void setAskCfgObject (boolean ask);

  /** The value to apply: a Color, an Integer size... */
  void setLastUsedCfgObject (Object cfgObject);

  /** Icon showing what the value gives, for the menus offering it. */
  Icon createIcon (Object cfgObject);
}
