package Wind.Res.Icons;

import Cvt.Graphic.ToolDrawImage;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import lombok.Setter;

@Setter 
public class RoundRectIcon implements Icon {

  private ToolDrawImage docImg;

  private double width;
  
  private double height;

  private Color centerColor;

  @Override
  public void paintIcon( Component c, Graphics graphics, int x, int y ) {
    Graphics2D g = (Graphics2D) graphics;
    AntiAliasingUtility.setAA(g, true,true);
    
    g.setColor(centerColor);
    // Drawn at the given x and y, with 10-pixel corner arcs. Width and height are
    // truncated to int here.
    g.fillRoundRect(x, y, (int)width, (int)height,10,10);

    if (docImg != null) {
      // The image gets the full fractional width and height, not the truncated values used for the
      // fill.
      docImg.drawImage( c, g, centerColor,x, y, width, height);
    }
  }

  @Override
  public int getIconWidth() {
    return (int)width;
  }

  @Override
  public int getIconHeight() {
    return (int)height;
  }

}
