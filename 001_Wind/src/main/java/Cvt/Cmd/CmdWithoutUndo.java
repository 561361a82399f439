package Cvt.Cmd;

import Cvt.Document;

/**
 * A command that changes nothing to undo (an export, a display...): it is run once.
 */
public abstract class CmdWithoutUndo extends Command
{
  protected CmdWithoutUndo (Document doc)
  {
    super(doc);
  }

  @Override
  public void undo ()
  {
  }

  @Override
  public void redo ()
  {
  }

  @Override
  public boolean isUndoable ()
  {
    return false;
  }
}
