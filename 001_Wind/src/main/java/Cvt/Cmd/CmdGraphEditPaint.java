package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives a new drawing configuration (of text, shape or line) to the graphs worked on, each graph
 * getting its own from the one it has. Undo gives back what each graph had, the default included.
 */
abstract class CmdGraphEditPaint<C> extends AbstractContextualCommand implements CmdGraphEditCfg
{
  protected boolean _askCfgObject = true;
  protected Object _lastUsedCfgObject;
  private final Map<ToolGraph, C> _oldCfgs = new LinkedHashMap<>();
  private final Map<ToolGraph, C> _newCfgs = new LinkedHashMap<>();

  CmdGraphEditPaint (Document doc)
  {
    super(doc);
  }

  @Override
  public void setAskCfgObject (boolean ask)
  {
    _askCfgObject = ask;
  }

  @Override
  public void setLastUsedCfgObject (Object cfgObject)
  {
    _lastUsedCfgObject = cfgObject;
  }

  /** Whether the configuration applies to the graph. */
  protected abstract boolean accept (ToolGraph tg);

  /** The configuration the graph is drawn with. */
  protected abstract C getCfg (ToolGraph tg);

  /** The configuration given to the graph, null when it is drawn with the default one. */
  protected abstract C getOwnCfg (ToolGraph tg);

  /** Gives the configuration to the graph, null to draw it with the default one. */
  protected abstract void setCfg (ToolGraph tg, C cfg);

  /** Whether to go on, given the configuration of the first graph (a subclass may ask the user). */
  protected abstract boolean prepare (C firstCfg);

  /** The configuration replacing oldCfg. */
  protected abstract C getNewConfiguration (C oldCfg);

  @Override
  public void firstdo ()
  {
    populateGraphListIfEmpty();
    List<ToolGraph> tgs = new ArrayList<>();
    for (ToolGraph tg : _graphsList)
      if (accept(tg))
        tgs.add(tg);
    if (tgs.isEmpty() || !prepare(getCfg(tgs.get(0))))
    {
      withoutEffect = true;
      return;
    }
    for (ToolGraph tg : tgs)
    {
      C cfg = getNewConfiguration(getCfg(tg));
      if (cfg != null && !cfg.equals(getCfg(tg)))
      {
        _oldCfgs.put(tg, getOwnCfg(tg));
        _newCfgs.put(tg, cfg);
      }
    }
    if (_newCfgs.isEmpty())
    {
      withoutEffect = true;
      return;
    }
    apply(_newCfgs);
  }

  private void apply (Map<ToolGraph, C> cfgs)
  {
    for (Map.Entry<ToolGraph, C> e : cfgs.entrySet())
    {
      addClipArea(e.getKey());
      setCfg(e.getKey(), e.getValue());
      e.getKey().updateRessources(null);
      addClipArea(e.getKey());
    }
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void undo ()
  {
    apply(_oldCfgs);
  }

  @Override
  public void redo ()
  {
    apply(_newCfgs);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
