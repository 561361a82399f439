/*
 * Paints a round node marker as a Swing Icon: a filled circle of the set diameter with a light
 * gray outline. When the circle is large enough and an image is set, a scaled-down image is also
 * drawn inside it. Lombok generates setters for every field, and those setters configure the icon
 * before painting. Width and height both report the diameter truncated to an int.
 */
package Wind.Res.Icons;

import Cvt.Graphic.ToolDrawImage;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

import lombok.Setter;

@Setter
public class WToolNodeMiniaIcon implements Icon
{
    private double diameter;
    private Color  fillColor;
    private ToolDrawImage docImg;
    private boolean gpsCoords = true;

    /** With GPS coordinates (x, y) is the circle center, otherwise it is the top-left corner */
    @Override
    public void paintIcon(Component c, Graphics _g, int x, int y)
    {
        Graphics2D g = (Graphics2D) _g;
        AntiAliasingUtility.setAA(g, true, true);
        final double scale = 0.85;
        double iconSize = diameter*scale;
        // The image is drawn only when 85% of the diameter reaches 9.5, which needs a diameter of
        // at least about 11.18. For example, a diameter of 10 gives 8.5 and shows only the circle.
        boolean withIcon = iconSize >= 9.5;

        // The corner-to-center shift uses half the diameter truncated to an int: a diameter of 15
        // moves x and y by 7, not 7.5.
        if (!gpsCoords)
        {
            x += (int) (diameter/2);
            y += (int) (diameter/2);
        }

        Ellipse2D.Double circle = new Ellipse2D.Double(x-diameter/2, y-diameter/2, diameter, diameter);
        g.setColor(fillColor);
        g.fill(circle);
        g.setColor(Color.lightGray);
        g.draw(circle);

        if (withIcon && docImg != null)
        {
            // Drawing on a copy keeps the scale transform away from the caller's Graphics, and the
            // dispose in finally releases the copy even if drawing throws.
            g = (Graphics2D)g.create();
            try
            {
                // Translate, scale, then translate back scales about (x, y), the circle center, so
                // the image shrinks to 85% of the circle and stays centered in it.
                g.translate(x, y);
                g.scale(scale, scale);
                g.translate(-x, -y);
                docImg.drawImage(c, g, fillColor, x-diameter/2, y-diameter/2, diameter, diameter);
            }
            finally
            {
                g.dispose();
            }
        }
    }

    @Override
    public int getIconWidth()
    {
        return (int) diameter;
    }

    @Override
    public int getIconHeight()
    {
        return (int) diameter;
    }
}
