/*
 * Draws an arrow entering a bar inside the rectangle ToolIcon supplies; drawArrow's toBar flag
 * instead puts the bar on the left with the arrow leaving it, and any text goes on the bottom
 * edge.
 */
package Cvt.Res.Icon;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;

/**
 * Icon of an input: an arrow entering a bar, with an optional text under it.
 */
public class InputIcon extends ToolIcon
{
	protected final String _txt;

	public InputIcon(int w, int h, String txt)
	{
		super(w, h);
		_txt = txt;
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r)
	{
		drawArrow(g, r, true);
	}

	protected void drawArrow(Graphics2D g, Rectangle2D r, boolean toBar)
	{
		int midY = (int) r.getCenterY();
		// With toBar, the bar is 2 pixels inside the right edge and the arrow tip 4 pixels in,
		// leaving a 2-pixel gap.
		int barX = (int) (toBar ? r.getMaxX() - 2 : r.getMinX() + 2);
		int startX = (int) (toBar ? r.getMinX() : r.getMinX() + 4);
		int endX = (int) (toBar ? r.getMaxX() - 4 : r.getMaxX());
		g.drawLine(barX, (int) r.getMinY(), barX, (int) r.getMaxY());
		g.drawLine(startX, midY, endX, midY);
		int head = (int) (r.getHeight() / 4);
		Polygon p = new Polygon();
		p.addPoint(endX, midY);
		p.addPoint(endX - head, midY - head);
		p.addPoint(endX - head, midY + head);
		g.fillPolygon(p);
		if (_txt != null && !_txt.isEmpty())
			g.drawString(_txt, (float) r.getMinX(), (float) r.getMaxY());
	}
}
