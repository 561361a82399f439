/*
 * Moves graphs from the command's page to a destination page, or to the graphs gathered by
 * recupSelect when none were given. Given graphs are widened to the graphs their glues hold and to
 * the links whose two ends are both in the set. Each graph is stored as an IndexingGraph in page
 * order. firstdo only builds that list and delegates to redo; redo and undo hand the move to
 * myRedo and myUndo, then notify both pages and refresh.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.Setter;

/**
 * Moves graphs of the page of the command to another page (or group): the given ones (the selected
 * ones by default), with the graphs their glues hold and the links joining two of them.
 */
public class CmdPageChange extends CmdPageUtility
{
  private Page _destination;
  private List<ToolGraph> _selected;
  /** The destination becomes the current page after the move. */
  @Setter
  private boolean chPageAfterMove;

  public CmdPageChange (Document doc)
  {
    super(doc);
  }

  public void setDestinationPage (Page destination)
  {
    _destination = destination;
  }

  public void setSelected (List<ToolGraph> selected)
  {
    _selected = selected;
  }

  @Override
  public void firstdo ()
  {
    if (_selected == null)
      recupSelect();
    else
    {
      // The LinkedHashSet drops duplicates and keeps the given order; only glues in the given list
      // are expanded, not glues they hold.
      Set<ToolGraph> tgs = new LinkedHashSet<>(_selected);
      for (ToolGraph tg : _selected)
        if (tg instanceof ToolGlue glue)
          tgs.addAll(glue.getGluedList());
      // A link is added only when both its source and destination are in the set, e.g. A-B moves
      // with A and B but not with A alone.
      for (ToolGraph tg : _page)
        if (tg instanceof ToolLink link && tgs.contains(link.getSource()) && tgs.contains(link.getDestination()))
          tgs.add(link);
      // Graphs not on the command's page are skipped; sorting by index keeps their stacking order
      // on the destination.
      for (ToolGraph tg : tgs)
        if (_page.contains(tg))
          _graphics.add(new IndexingGraph(tg, _page.indexOf(tg)));
      _graphics.sort(Comparator.comparingInt(ig -> ig.idx));
    }
    // Nothing to move, no destination, or a destination equal to the source page makes the command
    // a no-op.
    if (_graphics.isEmpty() || _destination == null || _destination == _page)
    {
      withoutEffect = true;
      return;
    }
    redo();
  }

  @Override
  public void redo ()
  {
    // The selection on the source page is cleared before its graphs leave it.
    _grfManager.clearSelectionPage(_page);
    myRedo(_destination);
    _grfManager.firePageChange(_page);
    _grfManager.firePageChange(_destination);
    if (chPageAfterMove)
      _doc.setCurrentPage(_destination);
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void undo ()
  {
    // The selection on the destination is cleared before its graphs are sent back to the source
    // page.
    _grfManager.clearSelectionPage(_destination);
    myUndo(_destination);
    _grfManager.firePageChange(_page);
    _grfManager.firePageChange(_destination);
    if (chPageAfterMove)
      _doc.setCurrentPage(_page);
    refresh();
    _doc.setModified(true);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
