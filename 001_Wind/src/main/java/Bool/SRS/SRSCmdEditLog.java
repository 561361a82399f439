/*
 * Opens a modal editing dialog for one SRS data object and makes the whole session a single
 * undoable command. Each change made in the panel is recorded into a command array through a
 * register. If the dialog is closed without confirming, every recorded change is undone at once
 * and the command is marked as without effect; otherwise undo and redo replay the recorded changes
 * as a group.
 */
package Bool.SRS;

import Bool.SRS.Box.SRSPanel;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

//====================================================================================================================================
public class SRSCmdEditLog extends Command
{
  /**
   * Field initializers run after super(doc), so getDoc already returns the document here.
   */
  private final CmdArray _cmds= new CmdArray(getDoc());
  private final Logical _srs;
  /**
   * Both flags are read only in firstdo, so the setters must be called before it.
   */
  private boolean _saveOnFocusLoss;
  private boolean _nameLocked;
  //--------------------------------------------------------------------------------------------------------------------------------
  public SRSCmdEditLog(Document doc, LogSRS srs)
  {
    super(doc);
    _srs= srs;
  }
  //--------------------------------------------------------------------------------------------------------------------------------
  public void setNameLocked(boolean nameLocked)
  {
    _nameLocked= nameLocked;
  }
  //--------------------------------------------------------------------------------------------------------------------------------
  public void setSaveOnFocusLoss(boolean saveOnFocusLoss)
  {
    _saveOnFocusLoss= saveOnFocusLoss;
  }
  //--------------------------------------------------------------------------------------------------------------------------------
  public void firstdo()
  {
    SRSPanel panel= new SRSPanel();
    // The register routes every edit made in the panel into _cmds, so the dialog's outcome decides
    // their fate as a whole.
    CmdRegister reg= new CmdRegister.CmdRegisterForBox(_cmds);
    panel.setCmdRegister(reg);
    panel.setLogicalManager(getDoc().getLogicalManager());
    panel.setLogical(_srs);
    panel.setLockedNameID(_nameLocked);
    panel.setSaveOnFocusLoss(_saveOnFocusLoss);

    DefaultBoxDialogEx box= new DefaultBoxDialogEx(getDoc().getAppl().getFrame(), panel);
    // A false result means the dialog was not confirmed: the edits already applied are rolled back
    // and the caller is told not to keep the command.
    if( !box.DoModal() )
    {
      _cmds.undo();
      withoutEffect= true;
    }
  }
  //--------------------------------------------------------------------------------------------------------------------------------
  public void undo()
  {
    _cmds.undo();
  }
  //--------------------------------------------------------------------------------------------------------------------------------
  public void redo()
  {
    _cmds.redo();
  }
  //--------------------------------------------------------------------------------------------------------------------------------
  public boolean isUndoable()
  {
    return true;
  }
  //--------------------------------------------------------------------------------------------------------------------------------
}
