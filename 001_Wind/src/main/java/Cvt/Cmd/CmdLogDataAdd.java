package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

/**
 * Adds a logical without graph (data) to a data manager. With newCreateIdx (a copy of another
 * logical), the logical gets a new creation index instead of its source's one.
 */
public class CmdLogDataAdd extends Command
{
  protected final DataManager _mng;
  protected final Logical _log;
  private final boolean _newCreateIdx;

  public CmdLogDataAdd (Document doc, DataManager mng, Logical log)
  {
    this(doc, mng, log, false);
  }

  public CmdLogDataAdd (Document doc, DataManager mng, Logical log, boolean newCreateIdx)
  {
    super(doc);
    _mng = mng;
    _log = log;
    _newCreateIdx = newCreateIdx;
  }

  public Logical getCreatedLog ()
  {
    return _log;
  }

  @Override
  public void firstdo ()
  {
    if (_newCreateIdx)
      _log.setProperty(Logical.PROP_CREATE, new CvtLong(-1));
    redo();
  }

  @Override
  public void undo ()
  {
    _mng.removeLogical(_log);
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void redo ()
  {
    _log.setDoc(_doc);
    _mng.addLogical(_log);
    _doc.setModified(true);
    refresh();
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
