package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Frees the graphs of the glues of the given graphs (the selected ones by default): each top glue
 * is removed from the page, its graphs stay where they are.
 */
public class CmdGlueDestroy extends Command
{
  private List<ToolGraph> _selected;
  /** Each glue removed, with the graphs it held. */
  private final Map<ToolGlue, List<ToolGraph>> _glues = new LinkedHashMap<>();

  public CmdGlueDestroy (Document doc)
  {
    super(doc);
  }

  public void setSelected (List<? extends ToolGraph> selected)
  {
    _selected = new ArrayList<>(selected);
  }

  @Override
  public void firstdo ()
  {
    List<ToolGraph> tgs = _selected != null ? _selected : _page.getSelectedGraphs();
    for (ToolGraph tg : tgs)
    {
      ToolGlue glue = tg instanceof ToolGlue g ? g.getTopGlue() : tg.isInGlue() ? tg.getGlue().getTopGlue() : null;
      if (glue != null && !_glues.containsKey(glue) && _page.contains(glue))
        _glues.put(glue, new ArrayList<>(glue.getGluedList()));
    }
    if (_glues.isEmpty())
    {
      withoutEffect = true;
      return;
    }
    redo();
  }

  @Override
  public void redo ()
  {
    for (ToolGlue glue : _glues.keySet())
    {
      addClipArea(glue);
      _grfManager.setSelected(glue, false);
      glue.unglue();
      _page.remove(glue);
      _grfManager.fireGraphRemove(_page, glue);
    }
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void undo ()
  {
    for (Map.Entry<ToolGlue, List<ToolGraph>> e : _glues.entrySet())
    {
      ToolGlue glue = e.getKey();
      glue.glue(e.getValue());
      _page.add(glue);
      glue.updateRessources(null);
      _grfManager.fireGraphAdd(_page, glue);
      addClipArea(glue);
    }
    refresh();
    _doc.setModified(true);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
