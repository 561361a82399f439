package Cvt.Res.Icon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Symbol of a repeated place (a place drawn again elsewhere): a circle within a circle.
 */
public class RepeatedPlaceIcon extends ToolIcon
{
	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r)
	{
		drawSymbol(g, r, false, null, 0, null);
	}

	/**
	 * Draws the symbol in bounds: the inner circle is filled when marked, with fill (or the current
	 * colour); when count is positive it is written in the centre, after label when there is one.
	 */
	public static void drawSymbol(Graphics2D g, Rectangle2D bounds, boolean marked, Color fill, int count, String label)
	{
		double inset = Math.min(bounds.getWidth(), bounds.getHeight()) / 5;
		Ellipse2D outer = new Ellipse2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		Ellipse2D inner = new Ellipse2D.Double(bounds.getX() + inset, bounds.getY() + inset, bounds.getWidth() - 2 * inset, bounds.getHeight() - 2 * inset);
		Color color = g.getColor();
		if (marked)
		{
			g.setColor(fill != null ? fill : color);
			g.fill(inner);
			g.setColor(color);
		}
		g.draw(outer);
		g.draw(inner);
		if (count > 0)
		{
			String txt = (label != null ? label : "") + count;
			int w = g.getFontMetrics().stringWidth(txt);
			g.drawString(txt, (float) (bounds.getCenterX() - w / 2.0), (float) (bounds.getCenterY() + g.getFontMetrics().getAscent() / 2.0));
		}
	}
}
