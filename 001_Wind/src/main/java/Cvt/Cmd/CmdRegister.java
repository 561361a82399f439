/*
 * Decides where executed commands get recorded for undo. DOC_REGISTER passes them to the
 * document's undo list, and CmdRegisterForBox either collects them into a CmdArray or forwards
 * them to another register.
 */
package Cvt.Cmd;

import Cvt.Document;

/**
 * 
 * Cmd register
 */
public interface CmdRegister
{

  /**
   * A null document drops the command; names are ignored.
   */
  CmdRegister DOC_REGISTER = (Document doc, Command cmd, String... names) -> {
    if (doc != null)
      doc.addCommandUndo(cmd);
  };

  void addCommandUndo(Document doc, Command cmd, String... names);

  /**
   * Exactly one of _cmds and _delegate is non-null, depending on the constructor used.
   */
  public static class CmdRegisterForBox implements CmdRegister
  {
    protected final CmdArray _cmds;
    protected final CmdRegister _delegate;

    public CmdRegisterForBox(CmdArray cmds)
    {
      _cmds = cmds;
      _delegate = null;
    }
    public CmdRegisterForBox(CmdRegister delegate)
    {
      _delegate = delegate;
      _cmds = null;
    }

    @Override
    public void addCommandUndo(Document doc, Command cmd, String... names)
    {
      // Only undoable commands that had an effect are collected, while the delegate receives every
      // command unfiltered.
      if (_cmds != null && !cmd.withoutEffect && cmd.isUndoable())
        _cmds.add(cmd);
      if (_delegate != null)
        _delegate.addCommandUndo(doc, cmd, names);
    }

    public CmdArray getCmdArray()
    {
      return _cmds;
    }
  }
}
