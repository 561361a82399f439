package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

/**
 * Base of the commands changing a property of a logical: the logical, the key of the property and
 * the new value, with the commands run on the way (_cmds).
 */
public abstract class AbstractCmdLogModifier extends CmdWithCmds implements CmdLogModifier
{
  protected Logical _log;
  protected String _key;
  protected Object _nVal;
  protected DataManager _mng;

  protected AbstractCmdLogModifier (Document doc)
  {
    super(doc);
    _mng = doc == null ? null : doc.getLogicalManager();
  }

  protected AbstractCmdLogModifier (Document doc, Logical log, String key, Object newVal)
  {
    this(doc);
    _log = log;
    _key = key;
    _nVal = newVal;
  }

  @Override
  public void setLogical (Logical log)
  {
    _log = log;
  }

  @Override
  public Logical getLogical ()
  {
    return _log;
  }

  @Override
  public void setPropertyKey (String key)
  {
    _key = key;
  }

  public String getPropertyKey ()
  {
    return _key;
  }

  @Override
  public void setNewProperty (Object value)
  {
    _nVal = value;
  }

  @Override
  public Object getNewProperty ()
  {
    return _nVal;
  }

  @Override
  public abstract AbstractCmdLogModifier clone ();

  @Override
  public String getXMLID ()
  {
    return getClass().getName();
  }
}
