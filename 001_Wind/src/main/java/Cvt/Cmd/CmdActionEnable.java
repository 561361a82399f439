package Cvt.Cmd;

import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Document;

/**
 * Switches a check action (menu or button) and applies the new state through doOthersActions;
 * undo switches it back.
 */
public class CmdActionEnable extends Command
{
  private final GrifAbstractCheckAction _action;
  private boolean _newMode;

  public CmdActionEnable (Document doc, GrifAbstractCheckAction action)
  {
    super(doc);
    _action = action;
  }

  /** Applies the state of the action to what it controls. */
  protected void doOthersActions (boolean newSelectionMode)
  {
  }

  private void apply (boolean mode)
  {
    _action.refreshSelect(mode);
    doOthersActions(mode);
    _doc.setModified(true);
  }

  @Override
  public void firstdo ()
  {
    _newMode = !_action.isSelected();
    apply(_newMode);
  }

  @Override
  public void undo ()
  {
    apply(!_newMode);
  }

  @Override
  public void redo ()
  {
    apply(_newMode);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
