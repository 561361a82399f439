package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

/**
 * Gives a property the same value on the logicals of the graphs worked on, through the command of
 * the property's definition when it has one.
 */
public class CmdLogChgNodePropertyContextualCommand extends AbstractContextualCommand
{
  private final String _key;
  private final Object _value;
  private final CmdArray _cmds;

  public CmdLogChgNodePropertyContextualCommand (Document doc, String key, Object value)
  {
    super(doc);
    _key = key;
    _value = value;
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo ()
  {
    for (Logical log : getSelectedLogs())
    {
      LogTypeDefine type = _doc.getLogicalManager().getLogTypeDefine(log.getDataType());
      LogPropDefine define = type == null ? null : type.getProperty(_key);
      CmdLogModifier cmd = define == null ? null : define.getCmdLogModifier(_doc, log, _value);
      if (cmd == null)
        cmd = new CmdLogChgDataProperty(_doc, log, _key, _value);
      cmd.firstdo();
      _cmds.add((Command) cmd);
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
