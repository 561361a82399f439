package Cvt.Cmd;

import Cvt.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of commands run, undone and redone as one. firstdo runs every command added, in order;
 * undo goes in reverse order. The array has an effect as soon
 * as one of its commands has.
 */
public class CmdArray extends Command
{
  protected final List<Command> _cmds = new ArrayList<>();

  public CmdArray (Document doc)
  {
    super(doc);
    withoutEffect = true;
  }

  public void add (Command cmd)
  {
    if (cmd == null)
      return;
    _cmds.add(cmd);
    if (!cmd.noEffect())
      withoutEffect = false;
  }

  /** Adds the commands of another array (already run). */
  public void addAll (CmdArray other)
  {
    for (Command cmd : other._cmds)
      add(cmd);
  }

  /** Forgets the commands (not undone). */
  public void clear ()
  {
    _cmds.clear();
    withoutEffect = true;
  }

  public Command get (int idx)
  {
    return _cmds.get(idx);
  }

  public int sizeOfCmds ()
  {
    return _cmds.size();
  }

  @Override
  public void firstdo ()
  {
    withoutEffect = true;
    for (Command cmd : new ArrayList<>(_cmds))
    {
      cmd.firstdo();
      if (!cmd.noEffect())
        withoutEffect = false;
    }
  }

  @Override
  public void undo ()
  {
    for (int i = _cmds.size() - 1; i >= 0; i--)
    {
      Command cmd = _cmds.get(i);
      if (!cmd.noEffect())
        cmd.undo();
    }
  }

  @Override
  public void redo ()
  {
    for (Command cmd : _cmds)
      if (!cmd.noEffect())
        cmd.redo();
  }

  /** Undoable when every command with an effect is. */
  @Override
  public boolean isUndoable ()
  {
    for (Command cmd : _cmds)
      if (!cmd.noEffect() && !cmd.isUndoable())
        return false;
    return true;
  }

  @Override
  public boolean noEffect ()
  {
    if (withoutEffect)
      return true;
    for (Command cmd : _cmds)
      if (!cmd.noEffect())
        return false;
    return true;
  }

  @Override
  public String toString ()
  {
    return _cmds.toString();
  }
}
