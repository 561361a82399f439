/*
 * Recolours the lines and links among the graphs worked on, keeping their other line settings.
 * prepare either takes the Color given through setLastUsedCfgObject or, when asking, opens a
 * colour chooser that starts from the first line's colour. getNewConfiguration then puts that
 * colour into a clone of each line's configuration. createIcon draws the colour as a short bar for
 * the menus.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.AbstractToolLine;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.LinePaintConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JColorChooser;

/**
 * Changes the colour of the lines and links worked on: the colour given, or the one chosen in a
 * colour dialog starting from the colour of the first line.
 */
public class CmdGraphEditLine extends CmdGraphEditPaint<LinePaintConfiguration>
{
  public CmdGraphEditLine (Document doc)
  {
    super(doc);
  }

  @Override
  protected boolean accept (ToolGraph tg)
  {
    // Only AbstractToolLine graphs are recoloured; the casts in the methods below rely on this
    // filter.
    return tg instanceof AbstractToolLine;
  }

  @Override
  protected LinePaintConfiguration getCfg (ToolGraph tg)
  {
    return ((AbstractToolLine) tg).getConfiguration();
  }

  @Override
  protected LinePaintConfiguration getOwnCfg (ToolGraph tg)
  {
    return ((AbstractToolLine) tg).getOwnConfiguration();
  }

  /**
   * The clone keeps the configuration stored in the command apart from the one the line holds.
   */
  @Override
  protected void setCfg (ToolGraph tg, LinePaintConfiguration cfg)
  {
    ((AbstractToolLine) tg).setConfiguration(cfg == null ? null : cfg.clone());
  }

  @Override
  protected boolean prepare (LinePaintConfiguration firstCfg)
  {
    if (_askCfgObject)
      _lastUsedCfgObject = JColorChooser.showDialog(getComponent(), ResCvt.getString("MENU_EDIT_RECT_PAINT"), firstCfg.getColor());
    return _lastUsedCfgObject instanceof Color;
  }

  @Override
  protected LinePaintConfiguration getNewConfiguration (LinePaintConfiguration oldCfg)
  {
    // The clone keeps width and style; only the colour is replaced.
    LinePaintConfiguration cfg = oldCfg.clone();
    cfg.setColor((Color) _lastUsedCfgObject);
    return cfg;
  }

  /** A line of the colour. */
  @Override
  public Icon createIcon (Object cfgObject)
  {
    // Any value that is not a Color is drawn in black.
    Color color = cfgObject instanceof Color c ? c : Color.BLACK;
    return new Icon()
    {
      @Override
      public void paintIcon (Component c, Graphics g, int x, int y)
      {
        g.setColor(color);
        // A bar 14 pixels wide and 3 high, from x+1 to x+15 and from y+7 to y+10, roughly centred
        // in the 16 by 16 icon.
        g.fillRect(x + 1, y + 7, 14, 3);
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
