package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

/**
 * A property change made of several commands: the subclass fills _cmds (run ones, or ones that
 * firstdo runs), and the list is undone and redone as one.
 */
public abstract class AbstractCmdListLogModifier extends AbstractCmdLogModifier
{
  protected AbstractCmdListLogModifier (Document doc)
  {
    super(doc);
  }

  protected AbstractCmdListLogModifier (Document doc, Logical log)
  {
    this(doc, log, null, null);
  }

  protected AbstractCmdListLogModifier (Document doc, Logical log, String key, Object newVal)
  {
    super(doc, log, key, newVal);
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
  protected void afterUndoRedo ()
  {
    _doc.setModified(true);
  }
}
