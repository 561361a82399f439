/*
 * Draws the toolbar icon for a connector kind from ToolConnect's DRAW_ constants, a small version
 * of the shapes ToolConnect.doDraw paints: a right-pointing triangle for outputs, otherwise a
 * filled circle with an outline.
 */
package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a connector in one of its drawings (ToolConnect.getDraw): a small round, an output arrow
 * (3) or a big blue round (5).
 */
public class ConnectorIcon extends ToolIcon
{
	private final int _draw;

	public ConnectorIcon(int draw)
	{
		_draw = draw;
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r)
	{
		double size = Math.min(r.getWidth(), r.getHeight());
		if (_draw == ToolConnect.DRAW_OUTPUT)
		{
			// The triangle is two thirds of size wide and is centred on the rectangle; for
			// example, size 12 centred at (8,8) gives the points (4,2), (12,8) and (4,14).
			int x = (int) (r.getCenterX() - size / 3), y = (int) (r.getCenterY() - size / 2), w = (int) (size * 2 / 3);
			g.fill(new Polygon(new int[] { x, x + w, x }, new int[] { y, y + (int) size / 2, y + (int) size }, 3));
			return;
		}
		// Every kind other than DRAW_BIG_ROUND, DRAW_ROUND included, gets the half-size circle.
		double d = _draw == ToolConnect.DRAW_BIG_ROUND ? size - 1 : size / 2;
		Ellipse2D round = new Ellipse2D.Double(r.getCenterX() - d / 2, r.getCenterY() - d / 2, d, d);
		// The current colour is kept so that the outline is drawn in it after the blue fill.
		Color line = g.getColor();
		if (_draw == ToolConnect.DRAW_BIG_ROUND)
			g.setColor(new Color(120, 160, 255));
		g.fill(round);
		g.setColor(line);
		g.draw(round);
	}
}
