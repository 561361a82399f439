/*
 * Renames a page as an undoable command. firstdo takes the given name or prompts for one. It gives
 * up on a cancelled, empty or unchanged name, and refuses, with a message, any name that an
 * existing page reports as conflicting. It then applies the name through redo. undo and redo
 * switch between the old and new names and notify listeners.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.util.List;

/**
 * Change the name of a page

 */
public class CmdPageRename extends Command 
{
  private final Page _pgeToRename;
  private String _oldName, _newName;
  private Component _parentComp;

  public CmdPageRename (Document doc, Page pge, String newName)
  {
    this(doc, pge, newName, null);
  }
  public CmdPageRename (Document doc, Page pge, String newName, Component parent)
  {
    super (doc);
    assert (pge != null);
    _pgeToRename = pge;
    _newName = newName;
    _parentComp = parent;
  }

  public void firstdo ()
  {
    // Without an explicit parent, the prompt is attached to the application's current modal
    // component.
    if (_parentComp == null)
      _parentComp = _doc.getAppl().getCurrentModal();
    // The old name is captured before prompting so undo can restore it.
    _oldName = _pgeToRename.getName ();
    if (_newName==null)
      _newName = CvtOptionPane.showInputDialog (
            _parentComp,
            ResCvt.getString ("DLG_PAGE_RENAME_NEW_NAME"), 
            _oldName);
    // A cancelled prompt returns null; null, empty or unchanged names mark the command without
    // effect and leave the page untouched.
    if (_newName==null || _newName.length ()==0 || _newName.equals (_oldName))
    {
      withoutEffect = true;
      return;
    }
    List<Page> pages=_grfManager.getPages ();
    // Refuse a name conflicting with an existing page
    for (Page page : pages)
      if (page.isConflicting(_newName))
      {
        withoutEffect = true;
        CvtOptionPane.showMessageDialog(
          _doc.getAppl().getFrame(), 
          ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
        return;
      }
    // The first application reuses redo so both follow the same steps.
    redo();
  }

  public boolean isUndoable ()
  {
    return true;
  }

  public void undo ()
  {
    _pgeToRename.setName (_oldName);
    _doc.setModified(true);
    refresh ();
  }

  public void redo ()
  {
    _pgeToRename.setName (_newName);
    _doc.setModified(true);
    refresh ();
  }
  
  @Override
  protected void refresh ()
  {
    GraphManager grfMng = _doc.getGraphicManager ();
    // A Group is refreshed as a graph change on its parent page, after updating its glue's
    // resources when it is glued; other pages fire a page change.
    if (_pgeToRename instanceof Group)
    {
      ToolGroup tg = ((Group)_pgeToRename).getToolGroup ();
      if (tg.isInGlue ())
        tg.getGlue ().updateRessources (null);
      grfMng.fireGraphChange (_pgeToRename.getParentPage (), tg);
    }
    else
      grfMng.firePageChange (_pgeToRename);
    super.refresh ();
  }
}
