/*
 * Removes a data logical from its manager as an undoable command: redo removes it and undo adds it
 * back to the same manager, each time marking the document modified and refreshing.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

/**
 * Removes a logical without graph (data) from its data manager.
 */
public class CmdLogDataDel extends Command
{
  protected final DataManager _mng;
  protected final Logical _log;

  public CmdLogDataDel (Document doc, DataManager mng, Logical log)
  {
    super(doc);
    _mng = mng;
    _log = log;
  }

  @Override
  public void firstdo ()
  {
    // A logical the manager does not hold under its data type is left alone, and the command is
    // without effect.
    if (!_mng.contains(_log.getDataType(), _log))
    {
      withoutEffect = true;
      return;
    }
    redo();
  }

  @Override
  public void undo ()
  {
    _mng.addLogical(_log);
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void redo ()
  {
    _mng.removeLogical(_log);
    _doc.setModified(true);
    refresh();
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
