/*
 * Changes the background colour of the base shape drawing of every graph worked on that is not a
 * line. prepare accepts only a Color given through setLastUsedCfgObject; subclasses may ask the
 * user instead. Each graph's current base configuration is cloned and given the new background,
 * and graphs that already match are left out by CmdGraphEditPaint. createIcon shows the colour as
 * a filled square for the menus.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.AbstractToolLine;
import Cvt.Graphic.ToolGraph;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Map;

import javax.swing.Icon;

/**
 * Changes how the shapes of the graphs (lines excepted) are drawn: the background colour given
 * (setLastUsedCfgObject), or what a subclass asks.
 */
public class CmdGraphEditShape extends CmdGraphEditPaint<ShapePaintConfiguration>
{
  public CmdGraphEditShape (Document doc)
  {
    super(doc);
  }

  @Override
  protected boolean accept (ToolGraph tg)
  {
    // Lines are handled by CmdGraphEditLine, so they are excluded here.
    return !(tg instanceof AbstractToolLine);
  }

  @Override
  protected ShapePaintConfiguration getCfg (ToolGraph tg)
  {
    // Only the base entry of the shape map is used, never the other config IDs.
    return tg.getShapePaintCfg(ToolGraph.BASE_CONFIG_ID);
  }

  @Override
  protected ShapePaintConfiguration getOwnCfg (ToolGraph tg)
  {
    Map<Integer, ShapePaintConfiguration> map = tg.getShapePaintMap();
    // Null means the graph has no shape map or no base entry of its own, and is drawn with a
    // default.
    return map == null ? null : map.get(ToolGraph.BASE_CONFIG_ID);
  }

  @Override
  protected void setCfg (ToolGraph tg, ShapePaintConfiguration cfg)
  {
    // A null cfg, as undo passes for a graph that had no style of its own, removes the entry so
    // the default applies again.
    if (cfg != null)
      tg.setShapePaintCfg(cfg.clone(), ToolGraph.BASE_CONFIG_ID);
    else if (tg.getShapePaintMap() != null)
      tg.getShapePaintMap().remove(ToolGraph.BASE_CONFIG_ID);
  }

  @Override
  protected boolean prepare (ShapePaintConfiguration firstCfg)
  {
    // Any other value, including null, gives no effect.
    return _lastUsedCfgObject instanceof Color;
  }

  @Override
  protected ShapePaintConfiguration getNewConfiguration (ShapePaintConfiguration oldCfg)
  {
    ShapePaintConfiguration cfg = oldCfg.clone();
    // Only the background is replaced; the outline and other settings come from the clone.
    if (_lastUsedCfgObject instanceof Color color)
      cfg.setBgColor(color);
    return cfg;
  }

  /** A square filled with the colour. */
  @Override
  public Icon createIcon (Object cfgObject)
  {
    // A value that is not a Color gives an empty square: only the outline is drawn.
    Color color = cfgObject instanceof Color c ? c : null;
    return new Icon()
    {
      @Override
      public void paintIcon (Component c, Graphics g, int x, int y)
      {
        if (color != null)
        {
          g.setColor(color);
          g.fillRect(x + 1, y + 1, 14, 14);
        }
        // The grey border is drawn after the fill, so it stays visible over any colour.
        g.setColor(Color.DARK_GRAY);
        g.drawRect(x + 1, y + 1, 14, 14);
      }

      @Override
      public int getIconWidth ()
      {
        return 16;
      }

      @Override
      public int getIconHeight ()
      {
        return 16;
      }
    };
  }
}
