/*
 * Draws the generic bloc icon: a box over the middle half of the rectangle, with a stub line at
 * mid-height joining each side edge to the box.
 */
package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a bloc: a box with its input and output lines.
 */
public class DefaultBlocIcon extends ToolIcon
{
	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r)
	{
		// For example, a 16x16 rectangle gives an 8x8 box at offset (4,4) and two stubs 4 pixels
		// long.
		double w = r.getWidth() / 4;
		g.draw(new Rectangle2D.Double(r.getMinX() + w, r.getMinY() + r.getHeight() / 4, r.getWidth() - 2 * w, r.getHeight() / 2));
		g.draw(new Line2D.Double(r.getMinX(), r.getCenterY(), r.getMinX() + w, r.getCenterY()));
		g.draw(new Line2D.Double(r.getMaxX() - w, r.getCenterY(), r.getMaxX(), r.getCenterY()));
	}
}
