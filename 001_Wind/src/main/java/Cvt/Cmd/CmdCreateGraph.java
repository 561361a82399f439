package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Mediator;

/**
 * Adds a graph to the current page of the command (set it with setCurrentPage to use another
 * page), with its logical when the document's mediator gives it one. The new graph becomes the
 * selection.
 */
public class CmdCreateGraph extends Command
{
  protected ToolGraph _graf;
  /** Logical of the graph, made by firstdo (or given), kept for redo. */
  protected Logical _log;

  public CmdCreateGraph (Document doc, ToolGraph graf)
  {
    super(doc);
    _graf = graf;
  }

  public Logical getCreatedLog ()
  {
    return _log;
  }

  /** Makes and registers the logical of the graph; null for a graph without logical. */
  protected Logical createLogical ()
  {
    Mediator med = _doc.getMediator();
    if (med.createLogical(_graf) == null)
      return null;
    return med.addLogical(_graf);
  }

  @Override
  public void firstdo ()
  {
    _graf.setParentDoc(_doc);
    _graf.setParentPage(_page);
    _page.add(_graf);
    if (_log == null)
      _log = createLogical();
    else
      _doc.getMediator().addLogical(_graf, _log);
    _graf.updateRessources(null);
    select();
    _grfManager.fireGraphAdd(_page, _graf);
    _doc.setModified(true);
    refresh();
  }

  private void select ()
  {
    addClipArea(_grfManager.clearSelectionPage(_page));
    addClipArea(_grfManager.setSelected(_graf, true));
  }

  @Override
  public void undo ()
  {
    addClipArea(_graf.getBounds(true));
    _grfManager.setSelected(_graf, false);
    _page.remove(_graf);
    if (_log != null)
      _doc.getMediator().removeLogical(_graf);
    _grfManager.fireGraphRemove(_page, _graf);
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void redo ()
  {
    _page.add(_graf);
    if (_log != null)
      _doc.getMediator().addLogical(_graf, _log);
    _graf.updateRessources(null);
    select();
    _grfManager.fireGraphAdd(_page, _graf);
    _doc.setModified(true);
    refresh();
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
