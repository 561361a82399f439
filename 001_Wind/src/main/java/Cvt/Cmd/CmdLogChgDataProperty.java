package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

/**
 * Changes one property of a logical to a given value. With updateData (the default), the parents
 * of the logical are told their data changed.
 */
public class CmdLogChgDataProperty extends CmdLogChgPropertyEX
{
  /** Whether the formulas of the new value get the logical as parent and follow their users. */
  protected boolean _attachFL = true;

  public CmdLogChgDataProperty (Document doc)
  {
    super(doc);
  }

  public CmdLogChgDataProperty (Document doc, Logical log, String key, Object newVal)
  {
    this(doc, log, key, newVal, true);
  }

  public CmdLogChgDataProperty (Document doc, Logical log, String key, Object newVal, boolean updateData)
  {
    super(doc, log, key, newVal);
    _updateData = updateData;
  }

  /** Sets the new value, without the other commands. */
  protected void redoWithoutOtherCommands ()
  {
    changeProperty(_oVal, _nVal);
  }

  /** Sets the old value back, without the other commands. */
  protected void undoWithoutOtherCommands ()
  {
    changeProperty(_nVal, _oVal);
  }

  @Override
  public void firstdo ()
  {
    if (!recupChangeValue())
    {
      withoutEffect = true;
      return;
    }
    redoWithoutOtherCommands();
    if (_updateData)
      _log.fireParentsUpdateData();
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void undo ()
  {
    undoWithoutOtherCommands();
    undoOtherCmds();
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void redo ()
  {
    redoOtherCmds();
    redoWithoutOtherCommands();
    refresh();
    _doc.setModified(true);
  }

  @Override
  public CmdLogChgDataProperty clone ()
  {
    return new CmdLogChgDataProperty(_doc, _log, _key, _nVal, _updateData);
  }

  @Override
  public String getXMLID ()
  {
    return "Cvt.Cmd.CmdLogChgDataProperty";
  }
}
