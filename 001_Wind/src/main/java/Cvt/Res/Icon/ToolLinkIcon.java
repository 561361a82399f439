package Cvt.Res.Icon;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a link tool: a diagonal, with an arrow head when oriented, a circle at its start when
 * negated, and a second parallel line when doubled.
 */
public class ToolLinkIcon extends ToolIcon
{
	private final boolean _negated;
	private final boolean _oriented;
	private final boolean _doubled;

	public ToolLinkIcon(int w, int h)
	{
		this(w, h, false, false, false);
	}

	public ToolLinkIcon(int w, int h, boolean negated, boolean oriented)
	{
		this(w, h, negated, oriented, false);
	}

	public ToolLinkIcon(int w, int h, boolean negated, boolean oriented, boolean doubled)
	{
		super(w, h);
		_negated = negated;
		_oriented = oriented;
		_doubled = doubled;
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r)
	{
		double x0 = r.getMinX(), y0 = r.getMaxY(), x1 = r.getMaxX(), y1 = r.getMinY();
		double d = r.getWidth() / 5;
		if (_negated)
		{
			g.drawOval((int) x0, (int) (y0 - d), (int) d, (int) d);
			x0 += d;
			y0 -= d;
		}
		g.draw(new Line2D.Double(x0, y0, x1, y1));
		if (_doubled)
			g.draw(new Line2D.Double(x0 + d / 2, y0 + d / 2, x1, y1 + d));
		if (_oriented)
		{
			Polygon head = new Polygon();
			head.addPoint((int) x1, (int) y1);
			head.addPoint((int) (x1 - d), (int) (y1 + d / 3));
			head.addPoint((int) (x1 - d / 3), (int) (y1 + d));
			g.fillPolygon(head);
		}
	}
}
