/*
 * Moves graphs by a fixed offset and moves them back on undo. The first constructor takes the
 * selected graphs of the current page, skipping those that cannot be dragged or sit in a glue. The
 * other constructors take the graphs given, unfiltered. redo and undo both call move, with the
 * offset or its opposite.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Moves graphs by (dx, dy): the given ones, or the selected graphs of the current page. Graphs in a
 * glue move with their glue.
 */
public class CmdGraphicsTranslate extends Command
{
  private final List<ToolGraph> _graphs = new ArrayList<>();
  private final double _dx;
  private final double _dy;

  /** Moves the selected graphs of the current page. */
  public CmdGraphicsTranslate (Document doc, double dx, double dy)
  {
    super(doc);
    _dx = dx;
    _dy = dy;
    // _page may be null; the list then stays empty and firstdo marks the command as without
    // effect.
    if (_page != null)
      for (ToolGraph tg : _page.getSelectedGraphs())
        if (tg.isDraggable() && !tg.isInGlue())
          _graphs.add(tg);
  }

  public CmdGraphicsTranslate (Document doc, ToolGraph tg, double dx, double dy)
  {
    super(doc);
    _dx = dx;
    _dy = dy;
    _graphs.add(tg);
  }

  public CmdGraphicsTranslate (Document doc, Collection<? extends ToolGraph> tgs, double dx, double dy)
  {
    super(doc);
    _dx = dx;
    _dy = dy;
    _graphs.addAll(tgs);
  }

  @Override
  public void firstdo ()
  {
    // A zero offset or an empty list changes nothing, so no undo step is made.
    if ((_dx == 0 && _dy == 0) || _graphs.isEmpty())
    {
      withoutEffect = true;
      return;
    }
    redo();
  }

  private void move (double dx, double dy)
  {
    for (ToolGraph tg : _graphs)
    {
      // The old and the new bounds are both clipped, so the area being left is repainted too.
      addClipArea(tg.getBounds(true));
      tg.translate(dx, dy, false);
      addClipArea(tg.getBounds(true));
      // Listeners hear about each moved graph only when a graph manager exists.
      if (_grfManager != null)
        _grfManager.fireGraphChange(tg.getParentPage(), tg);
    }
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void undo ()
  {
    // Example: for dx = 10 and dy = -5, undo moves each graph by -10 and +5.
    move(-_dx, -_dy);
  }

  @Override
  public void redo ()
  {
    move(_dx, _dy);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
