package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.Logical;

import java.util.Objects;

/**
 * Base of the commands changing one property of a logical: the old value (_oVal) is kept for undo,
 * the data manager's listeners are told before and after each change, and the commands run on the
 * way (_internCmds) are undone and redone with it. A command that fails sets _isFailed.
 */
public abstract class CmdLogChgPropertyEX extends AbstractCmdLogModifier implements CmdFailable
{
  protected Object    _oVal;
  /** The parents of the logical are told their data changed. */
  protected boolean   _updateData = true;
  protected boolean   _isFailed = false;
  /** Commands run while this one ran (creations...), undone after it and redone before it. */
  protected final CmdArray _internCmds = _cmds;

  protected CmdLogChgPropertyEX (Document doc)
  {
    super(doc);
  }

  protected CmdLogChgPropertyEX (Document doc, Logical log, String key, Object newVal)
  {
    super(doc, log, key, newVal);
  }

  @Override
  public boolean isFailed ()
  {
    return _isFailed;
  }

  /** Reads the old value; false when the new value is the same (nothing to do). */
  protected boolean recupChangeValue ()
  {
    _oVal = _log.getProperty(_key);
    return !Objects.equals(_oVal, _nVal);
  }

  /** Sets the property to val, telling the listeners of the data manager. */
  protected void changeProperty (Object from, Object to)
  {
    LogEvent evt = new LogEventOneProp(_log, _key, from, to);
    if (_mng != null)
      _mng.willBeModified(evt);
    _log.setProperty(_key, to);
    if (_mng != null)
      _mng.modified(evt);
  }

  protected void undoOtherCmds ()
  {
    _internCmds.undo();
  }

  protected void redoOtherCmds ()
  {
    _internCmds.redo();
  }

  @Override
  public void firstdo ()
  {
    if (!recupChangeValue())
    {
      withoutEffect = true;
      return;
    }
    changeProperty(_oVal, _nVal);
    if (_updateData)
      _log.fireParentsUpdateData();
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void undo ()
  {
    changeProperty(_nVal, _oVal);
    undoOtherCmds();
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void redo ()
  {
    redoOtherCmds();
    changeProperty(_oVal, _nVal);
    refresh();
    _doc.setModified(true);
  }

  @Override
  public abstract CmdLogChgPropertyEX clone ();
}
