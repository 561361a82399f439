/*
 * Changes one text style of the graphs worked on, picked by its config ID, which is the base style
 * unless setCfgID says otherwise. Without a dialog, it takes the Color or Integer given through
 * setLastUsedCfgObject and puts it, as the colour or the font size, into a clone of each graph's
 * current style. prepare refuses any other value, so the command then has no effect. The second
 * constructor fixes the list to one graph, so populateGraphListIfEmpty leaves it as it is.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.TxtIcon;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Icon;

/**
 * Changes a text style (setCfgID: the text of the graph, its remark...) of the graphs: the colour
 * or the size given (setLastUsedCfgObject), or what a subclass asks.
 */
public class CmdGraphEditFont extends CmdGraphEditPaint<TextPaintConfiguration>
{
  /**
   * Picks which entry of the font map is read and written.
   */
  protected int    _cfgID = ToolGraph.BASE_CONFIG_ID;
  protected String _previewTxt;

  public CmdGraphEditFont (Document doc)
  {
    super(doc);
  }

  public CmdGraphEditFont (Document doc, ToolGraph tg)
  {
    super(doc);
    _graphsList = new ArrayList<>();
    _graphsList.add(tg);
  }

  public void setCfgID (int cfgID)
  {
    _cfgID = cfgID;
  }

  /** Text shown in the preview of the dialog asking the style. */
  public void setPreviewTxt (String previewTxt)
  {
    _previewTxt = previewTxt;
  }

  @Override
  protected boolean accept (ToolGraph tg)
  {
    // Every graph carries text styles, so none is filtered out.
    return true;
  }

  @Override
  protected TextPaintConfiguration getCfg (ToolGraph tg)
  {
    return tg.getFontCfg(_cfgID);
  }

  @Override
  protected TextPaintConfiguration getOwnCfg (ToolGraph tg)
  {
    Map<Integer, TextPaintConfiguration> map = tg.getFontMap();
    // Null when the graph has no font map or no entry for this ID, meaning it is drawn with a
    // default style.
    return map == null ? null : map.get(_cfgID);
  }

  @Override
  protected void setCfg (ToolGraph tg, TextPaintConfiguration cfg)
  {
    // Undo passes null for a graph that had no style of its own; removing the entry makes the
    // graph fall back to its default.
    if (cfg != null)
      tg.setFontCfg(cfg.clone(), _cfgID);
    else if (tg.getFontMap() != null)
      tg.getFontMap().remove(_cfgID);
  }

  @Override
  protected boolean prepare (TextPaintConfiguration oldConf)
  {
    return _lastUsedCfgObject instanceof Color || _lastUsedCfgObject instanceof Integer;
  }

  @Override
  protected TextPaintConfiguration getNewConfiguration (TextPaintConfiguration oldCfg)
  {
    // Example: with _lastUsedCfgObject = 14, the clone keeps the old font and colour and only its
    // size becomes 14.
    TextPaintConfiguration cfg = oldCfg.clone();
    if (_lastUsedCfgObject instanceof Color color)
      cfg.setColor(color);
    else if (_lastUsedCfgObject instanceof Integer size)
      cfg.setFontSize(size);
    return cfg;
  }

  @Override
  public Icon createIcon (Object cfgObject)
  {
    TxtIcon icon = new TxtIcon("A");
    if (cfgObject instanceof Color color)
      icon.setColor(color);
    else if (cfgObject instanceof Integer size)
      icon.setFont("SansSerif", size, Font.PLAIN);
    return icon;
  }
}
