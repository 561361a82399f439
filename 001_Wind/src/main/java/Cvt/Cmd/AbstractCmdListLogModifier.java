package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

/**
 * A property change made of several commands: the subclass fills _cmds (run ones, or ones that
 * firstdo runs), and the list is undone and redone as one.
 */
public abstract class AbstractCmdListLogModifier extends CmdWithCmds implements CmdLogModifier
{
  protected Logical _log;
  protected String _key;
  protected Object _nVal;

  protected AbstractCmdListLogModifier (Document doc)
  {
    super(doc);
  }

  protected AbstractCmdListLogModifier (Document doc, Logical log)
  {
    this(doc);
    _log = log;
  }

  protected AbstractCmdListLogModifier (Document doc, Logical log, String key, Object newVal)
  {
    this(doc, log);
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

  /** Runs the commands of the list. */
  @Override
  public void firstdo ()
  {
    _cmds.firstdo();
    withoutEffect = _cmds.noEffect();
    if (!withoutEffect)
      _doc.setModified(true);
  }

  @Override
  public boolean noEffect ()
  {
    return withoutEffect || _cmds.noEffect();
  }

  @Override
  public abstract AbstractCmdListLogModifier clone ();

  @Override
  public String getXMLID ()
  {
    return getClass().getName();
  }

  @Override
  protected void afterUndoRedo ()
  {
    _doc.setModified(true);
  }
}
