/*
 * Creates a new page as an undoable command. firstdo settles the manager type from a preset value,
 * the lone sub-manager or a selection dialog, then builds the Page with the optional size and
 * name. It then settles the page type through the graphic manager and adds the page. It can also
 * run TEPage initialisation and switch to the new page. undo and redo reuse the same Page instance
 * and the initialisation commands instead of prompting again.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.BoxSelectObject;

import Plugins.TE.TEPage;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Icon;

import lombok.Setter;

/**Class CmdPageNew : Command to create a new page
 */
public class CmdPageNew extends Command 
{
  /**
   * Commands returned by TEPage.initNewPage, null unless initNewPage was set; undo undoes them
   * before removing the page and redo replays them after re-adding it.
   */
  private CmdArray      _cmds;
  protected Page        _newPage; // Page to create
  /**
   * Every constructor overwrites this default; the one-argument constructor passes false.
   */
  protected boolean     _changePage = true; // change current page to display created page
  protected Dimension   _sizePage;

  /**
   * -1 means firstdo must choose the type; calling setMngType beforehand skips that choice and its
   * dialog.
   */
  private int           _mngType = -1;
  /**
   * -1 means firstdo asks the graphic manager for a page type; setPageType beforehand skips that
   * request.
   */
  private int           _pageType = -1;
  @Setter
  private String        newName;
  @Setter
  private boolean       initNewPage=false;

  /**
   *  Construction of a command to create a new page 
   *  @param doc a valid document
   *  <p>The current page does not change.
  */
  public CmdPageNew (Document doc)
  {
    this (doc, false);
  }

  /**
   *  Construction of a command to create a new page
   *  @param doc a valid document
   *  @param changePage if <tt>TRUE</tt> changes the current page to the new one after creation
  */
  public CmdPageNew (Document doc, boolean changePage)
  {
    this (doc, changePage, null);
  }

  /**
   * A null sizePage leaves the Page with its own default size.
   */
  public CmdPageNew (Document doc, boolean changePage, Dimension sizePage)
  {
    super (doc);
    _changePage = changePage;
    _sizePage = sizePage;
  }

  public boolean isUndoable ()
  {
    return true;
  }
  
  public void firstdo ()
  {
    List<DataManager> mngs = _doc.getLogicalManager().getSubManagers();
    // With no sub-managers the logical manager's own type is used, with exactly one its type is
    // used, and with more the user picks.
    if (_mngType == -1)
    {
      if (mngs == null)
		    _mngType = _doc.getLogicalManager().getType();
      else if (mngs.size() == 1)
        _mngType = mngs.get(0).getType();
      else
      { // if more than one kind of page -> ask for type
        BoxSelectPageType box = new BoxSelectPageType (_doc, mngs);
        box.setVisible(true);
        DataManager mng = box.getObject();
        // Closing the dialog without a choice gives null, hence -1, so the command is marked
        // without effect before any page is built.
        int mngType = (mng != null) ? mng.getType() : -1;
        if (mngType == -1)
        {
          withoutEffect = true;
          return;
        }
        _mngType = mngType;
      }
    }
    _newPage = new Page (_doc);
    _newPage.setMngType(_mngType);
    if (_sizePage != null)
      _newPage.setSize(_sizePage);
    if (newName!=null)
      _newPage.setName(newName);
    // Only when sub-managers exist does the page receive the type's prefix as its name (unless an
    // explicit name was set) and is the edit panel opened for the first renamable logical type.
    if ((mngs != null) && !mngs.isEmpty())
    {
      if (newName == null)
      {
        String pageName = _doc.getPagePrefix(_mngType);
        if (pageName != null)
            _newPage.setName(pageName);
      }
      DataManager mng = null;
      // The first sub-manager whose type equals the chosen type is used.
      for (DataManager subManager : mngs)
        if (subManager.getType() == _mngType)
        {
          mng = subManager;
          break;
        }
      int[] dataTypes = mng.getRenamableLogTypes();
      if ((dataTypes != null) && (dataTypes.length > 0))
        _doc.getAppl().displayTabbedPanelEdit(dataTypes[0]);
    }
    if (_pageType == -1)
    {
      Object[] types = _doc.getGraphicManager().choosePageType(_mngType);
      // A null result ends the command without effect; the page has not been added yet, so nothing
      // needs undoing.
      if (types == null)
      {
        withoutEffect = true;
        return;
      }
      _pageType = (Integer) types[0];
    }
    _newPage.setPageType(_pageType);
    // The page is added before initialisation, the same order redo follows when replaying _cmds.
    _doc.getGraphicManager().addPage(_newPage);
    if (initNewPage) 
      _cmds = TEPage.initNewPage(_doc, _newPage);
    if (_changePage)
      _doc.setCurrentPage(_newPage);
    _doc.setModified(true);
  }

  public void undo ()
  {
    if (_cmds!=null) 
      _cmds.undo();
    // The removed instance stays in _newPage so redo can add that same page back.
    _doc.getGraphicManager().removePage(_newPage);
    if (_changePage)
      _doc.setCurrentPage(_page);
    _doc.setModified(true);
  }

  public void redo ()
  {
    // Nothing is chosen again here, because _newPage already carries the manager type, page type
    // and name from firstdo.
    _doc.getGraphicManager().addPage(_newPage);
    if (_cmds!=null) 
      _cmds.redo();
    if (_changePage)
      _doc.setCurrentPage(_newPage);
    _doc.setModified(true);
  }

  public void setMngType (int mngType)
  {
    _mngType = mngType;
  }

  public void setPageType (int pageType)
  {
    _pageType = pageType;
  }

  public Page getNewPage ()
  {
    return _newPage;
  }

  /**
   * Dialog listing one button per sub-manager; a click stores that manager as the selected object,
   * which firstdo reads with getObject.
   */
  static class BoxSelectPageType extends BoxSelectObject<DataManager>
  {
    public class ManagerButtonPageType extends ManagerButton<DataManager>
    {
      public ManagerButtonPageType (BoxSelectObject<DataManager> selectionDialog, DataManager object)
      {
        super (selectionDialog, object);
      }

      @Override
      public String getTextBtn ()
      {
        // The button label is the resource string keyed by the manager's model name.
        return ResCvt.getString(_objButton.getModelName());
      }

      @Override
      public Icon getIcon ()
      {
        // The icon comes from the document by manager type, with 0 as the second argument.
        return _objButton.getDoc().getIcon(_objButton.getType(), 0);
      }

      @Override
      public void doAction ()
      {
        BoxSelectPageType.this.setObject(_objButton);
      }
    }

    public BoxSelectPageType (Document doc, List<DataManager> objects)
    {
      super (doc, objects);
    }

    @Override
    public ManagerButton<DataManager> createManagerButton (Document doc, BoxSelectObject<DataManager> selectBox, DataManager object)
    {
      return new ManagerButtonPageType(selectBox, object);
    }

    @Override
    public String getTitle ()
    {
      return ResCvt.getString("MENU_TOOLS_PAGE_NEW");
    }

    @Override
    public String getSelectionLabel ()
    {
      return ResCvt.getString("DLG_PAGE_TYPE_SELECTION");
    }
  }
}
