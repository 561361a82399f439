/*
 * Asks each chart's controller to signal changed data, rebuilds the chart's resources and repaints
 * its area.
 */
package Cvt.Cmd;

import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws the charts of the graphs given again from their data. The document does not change.
 */
public class CmdCourbesRefresh extends Command
{
  private final List<ToolCourbe> _courbes = new ArrayList<>();

  public CmdCourbesRefresh (Document doc, Iterator<ToolGraph> tgs)
  {
    super(doc);
    // Only ToolCourbe graphs are kept and the others are skipped; the iterator is used up here.
    while (tgs.hasNext())
      if (tgs.next() instanceof ToolCourbe courbe)
        _courbes.add(courbe);
  }

  @Override
  public void firstdo ()
  {
    redo();
    // Marked without effect after the redraw because no document state changes; undo simply draws
    // again.
    withoutEffect = true;
  }

  @Override
  public void redo ()
  {
    for (ToolCourbe courbe : _courbes)
    {
      if (courbe.getLogical() instanceof CourbeControleur ctrl)
        ctrl.fireCourbeDataChanged();
      courbe.updateRessources(null);
      addClipArea(courbe);
    }
    refresh();
  }

  @Override
  public void undo ()
  {
    redo();
  }

  @Override
  public boolean isUndoable ()
  {
    return false;
  }
}
