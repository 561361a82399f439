/*
 * Copies the font map and the shape paint map of one reference graph onto every other graph worked
 * on, keeping what each target had so undo can give it back. firstdo fills the graph list and
 * picks the reference: the first graph, or, after setAskForReference(true), one the user chooses
 * through askReference. It then records the old maps of each target and runs redo. redo and undo
 * both go through set, which gives each graph its own clone made by CvtCloneableUtils.clone rather
 * than the map itself.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Bean.CvtCloneableUtils;
import Util.Graphics.TextPaintConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Gives the graphs worked on the text styles and the shape drawing of a reference graph: the first
 * of them, or (setAskForReference) a graph of the page chosen by the user.
 */
public class CmdGraphCopyFont extends AbstractContextualCommand
{
  private boolean _askForReference;
  /**
   * The key set is the list of targets that redo and undo walk over, in insertion order. The
   * reference is never a key. A null value means the graph had no map of its own, and that null is
   * restored.
   */
  private final Map<ToolGraph, Map<Integer, TextPaintConfiguration>> _oldFonts = new LinkedHashMap<>();
  private final Map<ToolGraph, Map<Integer, ShapePaintConfiguration>> _oldShapes = new LinkedHashMap<>();
  private Map<Integer, TextPaintConfiguration> _fonts;
  private Map<Integer, ShapePaintConfiguration> _shapes;

  public CmdGraphCopyFont (Document doc)
  {
    super(doc);
  }

  public void setAskForReference (boolean askForReference)
  {
    _askForReference = askForReference;
  }

  /** A graph of the page, other than the ones worked on, chosen by the user; null when none. */
  private ToolGraph askReference ()
  {
    List<ToolGraph> choices = new ArrayList<>();
    // Only graphs outside the working list are offered, and only those with a non-empty displayed
    // name, because the dialog lists them by name.
    for (ToolGraph tg : _page)
      if (!_graphsList.contains(tg) && !tg.getDisplayedName().isEmpty())
        choices.add(tg);
    if (choices.isEmpty())
      return null;
    String[] names = choices.stream().map(ToolGraph::getDisplayedName).toArray(String[]::new);
    // Cancelling returns null, which matches no name, so the method returns null. The chosen name
    // is mapped back by index; if two graphs share a name, the first one wins.
    Object name = JOptionPane.showInputDialog(getComponent(), ResCvt.getString("MENU_EDIT_COPY_FONT_FROM"),
                                              ResCvt.getString("MENU_EDIT_COPY_FONT_FROM"), JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
    for (int i = 0; i < names.length; i++)
      if (names[i].equals(name))
        return choices.get(i);
    return null;
  }

  @Override
  public void firstdo ()
  {
    populateGraphListIfEmpty();
    if (_graphsList.isEmpty())
    {
      withoutEffect = true;
      return;
    }
    ToolGraph ref = _askForReference ? askReference() : _graphsList.get(0);
    if (ref == null)
    {
      withoutEffect = true;
      return;
    }
    _fonts = ref.getFontMap();
    _shapes = ref.getShapePaintMap();
    // The reference is skipped. With one graph worked on and no asking, _oldFonts stays empty and
    // the command has no effect.
    for (ToolGraph tg : _graphsList)
      if (tg != ref)
      {
        _oldFonts.put(tg, tg.getFontMap());
        _oldShapes.put(tg, tg.getShapePaintMap());
      }
    if (_oldFonts.isEmpty())
    {
      withoutEffect = true;
      return;
    }
    redo();
  }

  private void set (ToolGraph tg, Map<Integer, TextPaintConfiguration> fonts, Map<Integer, ShapePaintConfiguration> shapes)
  {
    // The area is clipped before and after the change, since a new font or outline can change the
    // drawn bounds.
    addClipArea(tg);
    // A null map stays null. Each call clones again, so repeated redo never hands the same map
    // object to several graphs.
    tg.setFontMap(fonts == null ? null : CvtCloneableUtils.clone(fonts));
    tg.setShapePaintMap(shapes == null ? null : CvtCloneableUtils.clone(shapes));
    tg.updateRessources(null);
    addClipArea(tg);
  }

  @Override
  public void redo ()
  {
    for (ToolGraph tg : _oldFonts.keySet())
      set(tg, _fonts, _shapes);
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void undo ()
  {
    for (ToolGraph tg : _oldFonts.keySet())
      set(tg, _oldFonts.get(tg), _oldShapes.get(tg));
    refresh();
    _doc.setModified(true);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
