package Cvt.Cmd;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.Logical;

import java.util.Objects;

/**
 * Edits a logical in a box: name, ID and description here, more in the subclasses, which add their
 * properties to getModifiedProps/getOldValues/getNewValues (same order) and set them in
 * undoProperties/redoProperties. Commands run on the way (ID change, box commands) go to cmds.
 */
public abstract class CmdEditBasicProp extends Command implements CmdCancelable
{
  protected Logical   log;
  /** Graph of the logical, repainted after each change (may be null). */
  protected ToolGraph tool;
  protected final CmdArray cmds;

  protected String oldName, newName;
  protected String oldDesc, newDesc;
  private boolean  _canceled;

  protected CmdEditBasicProp (Document doc, Logical log)
  {
    super(doc);
    this.log = log;
    cmds = new CmdArray(doc);
  }

  /** The box editing the logical. */
  protected abstract BoxEditLogNameIDDesc getDlg ();

  /** Gives the logical to the box. */
  protected void toDlg (BoxEditLogNameIDDesc dlg)
  {
    dlg.setMng(_doc.getLogicalManager());
    dlg.setLog(log);
    oldName = log.getDisplayedName();
    Object desc = log.getProperty(Logical.PROP_DESC);
    oldDesc = desc == null ? "" : desc.toString();
  }

  /** Reads the new values from the box (OK pressed). The ID change runs at once, in cmds. */
  protected void fromDlg (BoxEditLogNameIDDesc dlg)
  {
    newName = dlg.getNewName();
    newDesc = dlg.getNewDesc();
    if (dlg.getNewID() != log.getID())
    {
      DataManager mng = _doc.getLogicalManager();
      CmdLogModifierID cmdID = new CmdLogModifierID(_doc, dlg.getNewID(), log, log.getDataType(),
                                                    mng.getDataTypesOfSameNamespace(log.getDataType()));
      cmdID.firstdo();
      cmds.add(cmdID);
    }
  }

  /** True when a property or a command changed something. */
  protected boolean modified ()
  {
    Object[] oldValues = getOldValues();
    Object[] newValues = getNewValues();
    for (int i = 0; i < oldValues.length; i++)
      if (!Objects.equals(oldValues[i], newValues[i]))
        return true;
    return !cmds.noEffect();
  }

  protected String[] getModifiedProps ()
  {
    return new String[] { Logical.PROP_NAME, Logical.PROP_DESC };
  }

  protected Object[] getOldValues ()
  {
    return new Object[] { oldName, oldDesc };
  }

  protected Object[] getNewValues ()
  {
    return new Object[] { newName, newDesc };
  }

  protected void undoProperties ()
  {
    log.setProperty(Logical.PROP_NAME, oldName);
    log.setProperty(Logical.PROP_DESC, oldDesc);
  }

  protected void redoProperties ()
  {
    log.setProperty(Logical.PROP_NAME, newName);
    log.setProperty(Logical.PROP_DESC, newDesc);
  }

  /** Sets the old or new properties, telling the listeners of the data manager. */
  private void applyProperties (boolean redo)
  {
    DataManager mng = _doc.getLogicalManager();
    String[] props = getModifiedProps();
    Object[] from = redo ? getOldValues() : getNewValues();
    Object[] to = redo ? getNewValues() : getOldValues();
    LogEventOneProp[] evts = new LogEventOneProp[props.length];
    for (int i = 0; i < props.length; i++)
      evts[i] = new LogEventOneProp(log, props[i], from[i], to[i]);
    mng.willBeModified(evts);
    if (redo)
      redoProperties();
    else
      undoProperties();
    mng.modified(evts);
    log.fireParentsUpdateData();
    addClipArea(tool != null ? tool : _doc.getMediator().getGraph(log));
    refresh();
    _doc.setModified(true);
  }

  /** True when a command run for the box refused its values (it told the user why). */
  private boolean refused ()
  {
    for (int i = 0; i < cmds.sizeOfCmds(); i++)
      if (cmds.get(i) instanceof CmdFailable failable && failable.isFailed())
        return true;
    return false;
  }

  @Override
  public void firstdo ()
  {
    BoxEditLogNameIDDesc dlg = getDlg();
    toDlg(dlg);
    do
    {
      if (refused())
      {
        // the box shows the refused values again, nothing of them is kept
        if (!withoutEffect)
          cmds.undo();
        cmds.clear();
        withoutEffect = false;
      }
      if (!dlg.DoModal())
      {
        _canceled = true;
        withoutEffect = true;
        return;
      }
      fromDlg(dlg);
    }
    while (refused());
    // a subclass that found none of its own values changed has undone its commands: the name and
    // description may still have changed
    if (withoutEffect && Objects.equals(oldName, newName) && Objects.equals(oldDesc, newDesc))
      return;
    if (withoutEffect)
    {
      cmds.clear();
      withoutEffect = false;
    }
    if (!modified())
    {
      cmds.undo();
      withoutEffect = true;
      return;
    }
    applyProperties(true);
  }

  @Override
  public void undo ()
  {
    applyProperties(false);
    cmds.undo();
  }

  @Override
  public void redo ()
  {
    cmds.redo();
    applyProperties(true);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }

  @Override
  public boolean isCanceled ()
  {
    return _canceled;
  }
}
