/*
 * Replaces the document's page list with the one given to forceNewPagesList and deletes the
 * content of each dropped page. firstdo saves the old list and current page, runs the deletes,
 * then installs the new list. undo restores the old list before undoing the deletes; redo replays
 * the deletes first.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the document a new list of pages (reordered, or with pages removed). The content of a
 * removed page is deleted with it.
 */
public class CmdPageAdministrator extends Command
{
  private List<Page> _newPages;
  private List<Page> _oldPages;
  private Page _oldCurrent;
  /** Deletion of the content of the removed pages. */
  private CmdArray _deletes;

  public CmdPageAdministrator (Document doc)
  {
    super(doc);
  }

  public void forceNewPagesList (List<Page> newPages)
  {
    _newPages = new ArrayList<>(newPages);
  }

  @Override
  public void firstdo ()
  {
    _oldPages = new ArrayList<>(_doc.getPages());
    _oldCurrent = _doc.getCurrentPage();
    // A missing or empty list, or one equal to the old list in the same order, leaves the command
    // without effect.
    if (_newPages == null || _newPages.isEmpty() || _newPages.equals(_oldPages))
    {
      withoutEffect = true;
      return;
    }
    _deletes = new CmdArray(_doc);
    // Empty dropped pages need no delete command, so the CmdArray may hold none.
    for (Page page : _oldPages)
      if (!_newPages.contains(page) && !page.isEmpty())
      {
        Command del = _doc.getDeleteCmd(page, new ArrayList<>(page));
        del.firstdo();
        _deletes.add(del);
      }
    // The current page stays if it is kept; otherwise the first new page becomes current, e.g. old
    // [A,B,C], new [C,A], current B gives C.
    setPages(_newPages, _newPages.contains(_oldCurrent) ? _oldCurrent : _newPages.get(0));
  }

  private void setPages (List<Page> pages, Page current)
  {
    _grfManager.setPages(pages);
    _doc.setCurrentPage(current);
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void undo ()
  {
    setPages(_oldPages, _oldCurrent);
    _deletes.undo();
  }

  @Override
  public void redo ()
  {
    _deletes.redo();
    setPages(_newPages, _newPages.contains(_oldCurrent) ? _oldCurrent : _newPages.get(0));
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
