package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Glues graphs of the page together (a glue moves them as one): the given ones, links excepted,
 * each graph already glued standing for its top glue. At least two are needed.
 */
public class CmdGlueCreate extends Command
{
  private List<ToolGraph> _selected;
  private final List<ToolGraph> _toGlue = new ArrayList<>();
  private final ToolGlue _glue;

  public CmdGlueCreate (Document doc)
  {
    this(doc, new ToolGlue());
  }

  /** Glues with the given glue (a sub-system glue...). */
  public CmdGlueCreate (Document doc, ToolGlue glue)
  {
    super(doc);
    _glue = glue;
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
      ToolGraph unit = tg.isInGlue() ? tg.getGlue().getTopGlue() : tg;
      if (!(unit instanceof ToolLink) && !_toGlue.contains(unit))
        _toGlue.add(unit);
    }
    if (_toGlue.size() < 2)
    {
      withoutEffect = true;
      return;
    }
    _glue.setParentDoc(_doc);
    _glue.setParentPage(_page);
    redo();
  }

  @Override
  public void redo ()
  {
    _glue.glue(_toGlue);
    _page.add(_glue);
    _glue.updateRessources(null);
    _grfManager.clearSelectionPage(_page);
    _grfManager.setSelected(_glue, true);
    _grfManager.fireGraphAdd(_page, _glue);
    addClipArea(_glue);
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void undo ()
  {
    addClipArea(_glue);
    _grfManager.setSelected(_glue, false);
    _glue.unglue();
    _page.remove(_glue);
    _grfManager.fireGraphRemove(_page, _glue);
    refresh();
    _doc.setModified(true);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
