package Cvt.Cmd;

import Cvt.Document;

/**
 * A command made of the commands it runs, kept in _cmds and undone and redone as one.
 */
public abstract class CmdWithCmds extends Command
{
  protected final CmdArray _cmds;

  protected CmdWithCmds (Document doc)
  {
    super(doc);
    _cmds = new CmdArray(doc);
  }

  /** Runs the command and keeps it. */
  protected void run (Command cmd)
  {
    cmd.firstdo();
    _cmds.add(cmd);
  }

  /** Called after each undo and redo of the commands (to mark the document modified, refresh the view...). */
  protected void afterUndoRedo ()
  {
  }

  @Override
  public void undo ()
  {
    _cmds.undo();
    afterUndoRedo();
  }

  @Override
  public void redo ()
  {
    _cmds.redo();
    afterUndoRedo();
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
