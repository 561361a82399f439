package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * A command working on a list of graphs: the selection given by the contextual menu, or else the
 * graphs selected on the current page.
 */
public abstract class AbstractContextualCommand extends Command implements ContextualCommand
{
  protected List<ToolGraph> _graphsList = new ArrayList<>();

  protected AbstractContextualCommand (Document doc)
  {
    super(doc);
  }

  @Override
  public void setSelected (List<ToolGraph> selection)
  {
    _graphsList = new ArrayList<>(selection);
  }

  /** Takes the selected graphs of the current page when no graph was given. */
  protected void populateGraphListIfEmpty ()
  {
    if (_graphsList == null)
      _graphsList = new ArrayList<>();
    if (_graphsList.isEmpty() && _page != null)
      _graphsList.addAll(_page.getSelectedGraphs());
  }

  /** The logicals of the graphs worked on (graphs without logical are left out). */
  protected List<Logical> getSelectedLogs ()
  {
    populateGraphListIfEmpty();
    List<Logical> res = new ArrayList<>();
    for (ToolGraph tg : _graphsList)
    {
      Logical log = _doc.getMediator().getLogical(tg);
      if (log != null && !res.contains(log))
        res.add(log);
    }
    return res;
  }
}
