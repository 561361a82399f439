package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

/**
 * Gives one value to one property of the logicals of the selected nodes (the logical a node
 * delegates to when it has one).
 */
public class CmdLogChgNodePropertyContextualCommand extends AbstractContextualCommand
{
  private final String _key;
  private final Object _newVal;
  private final CmdArray _cmds;

  public CmdLogChgNodePropertyContextualCommand (Document doc, String key, Object newVal)
  {
    super(doc);
    _key = key;
    _newVal = newVal;
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo ()
  {
    for (Logical log : getSelectedLogs())
    {
      if (log instanceof WithLogDelegate delegating && delegating.getLogDelegate() != null)
        log = delegating.getLogDelegate();
      CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, log, _key, _newVal);
      cmd.firstdo();
      _cmds.add(cmd);
    }
    withoutEffect = _cmds.noEffect();
  }

  @Override
  public void undo ()
  {
    _cmds.undo();
  }

  @Override
  public void redo ()
  {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
