/*
 * Lazily creates a check box icon and caches it in a static field for callers of getCheckBoxIcon.
 * The icon paints a 13-pixel gray square, a white interior inset by one pixel, a diagonal gradient
 * limited to an 8 by 8 area, and a darker outline.
 */
package Util.Swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

public class CvtCheckBoxIcon
{
   private static Icon checkBoxIcon;
   
   private static class CheckBoxIcon implements Icon, Serializable, UIResource
   {
      static final int csize = 13;
      
      static final Color c1 = new Color(123,194,224);
      static final Color c2 = new Color(37,89,140);
      static final Color c3 = new Color(36,86,124);
            
      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         g.setColor(Color.GRAY);
         g.fillRect(x, y, csize, csize);
         
         g.setColor(Color.WHITE);
         g.fillRect(x + 1, y + 1, csize - 2, csize - 2);
                  
         GradientPaint spot = new GradientPaint(x + 3, y + 3, c1, x + 9, y + 9, c2);
         // Paint and clip are set on a copy, so the caller's Graphics keeps its own state.
         Graphics2D tempGraphics = (Graphics2D)g.create();         
         tempGraphics.setPaint(spot);  
         tempGraphics.setClip(new Rectangle(x + 3, y + 3, 8, 8));
         // The clip limits this 14 by 14 fill to x+3 through x+10.
         tempGraphics.fillRect(x, y, 14, 14);  
         tempGraphics.dispose();

         g.setColor(c3);
         // drawRect spans width plus one, covering x+2 through x+10.
         g.drawRect(x + 2, y + 2, 8, 8);
      }
      
      public int getIconWidth() { return csize; }
      public int getIconHeight() { return csize; }
   }
   
   public static Icon getCheckBoxIcon()
   {
      if (checkBoxIcon == null)
      {
         checkBoxIcon = new CheckBoxIcon();
      }

      return checkBoxIcon;
   }
}
