package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

/**
 * Renames a logical (property "Name"). The name is checked by the caller.
 */
public class CmdLogModifierName extends CmdLogChgDataProperty
{
  public CmdLogModifierName (Document doc)
  {
    super(doc);
    _key = Logical.PROP_NAME;
  }

  public CmdLogModifierName (Document doc, String newName, Logical log)
  {
    super(doc, log, Logical.PROP_NAME, newName);
  }

  @Override
  public CmdLogModifierName clone ()
  {
    return new CmdLogModifierName(_doc, (String) _nVal, _log);
  }

  @Override
  public String getXMLID ()
  {
    return getClass().getName();
  }
}
