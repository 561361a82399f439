package Cvt.Cmd;

import Cvt.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of commands that is rolled back as a whole when one of them fails: each command says when
 * it counts as failed (RollBackMode). firstdo runs the commands in order; on the first failure the
 * ones already run are undone and the array is failed and without effect.
 */
public class CmdArrayFailable extends CmdArray implements CmdFailable
{
  public enum RollBackMode
  {
    /** The command fails when it reports a failure (CmdFailable). */
    RollBack_On_Failure,
    /** The command fails when it has no effect. */
    RollBack_On_noEffect
  }

  private final List<RollBackMode> _modes = new ArrayList<>();
  private boolean _failed = false;

  public CmdArrayFailable (Document doc)
  {
    super(doc);
  }

  @Override
  public void add (Command cmd)
  {
    add(cmd, RollBackMode.RollBack_On_Failure);
  }

  public void add (Command cmd, RollBackMode mode)
  {
    if (cmd == null)
      return;
    super.add(cmd);
    _modes.add(mode);
  }

  @Override
  public void firstdo ()
  {
    withoutEffect = true;
    for (int i = 0; i < _cmds.size(); i++)
    {
      Command cmd = _cmds.get(i);
      cmd.firstdo();
      boolean failed = _modes.get(i) == RollBackMode.RollBack_On_noEffect ? cmd.noEffect()
          : (cmd instanceof CmdFailable f && f.isFailed());
      if (failed)
      {
        for (int j = i - 1; j >= 0; j--)
          if (!_cmds.get(j).noEffect())
            _cmds.get(j).undo();
        if (!cmd.noEffect())
          cmd.undo();
        _failed = true;
        withoutEffect = true;
        return;
      }
      if (!cmd.noEffect())
        withoutEffect = false;
    }
  }

  @Override
  public boolean isFailed ()
  {
    return _failed;
  }

  @Override
  public boolean noEffect ()
  {
    return _failed || super.noEffect();
  }
}
