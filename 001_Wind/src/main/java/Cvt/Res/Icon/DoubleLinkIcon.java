package Cvt.Res.Icon;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of the tool drawing a link with two strands (two parallel diagonals).
 */
public class DoubleLinkIcon extends ToolIcon
{
	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r)
	{
		double gap = r.getWidth() / 6;
		g.draw(new Line2D.Double(r.getMinX(), r.getMaxY() - gap, r.getMaxX() - gap, r.getMinY()));
		g.draw(new Line2D.Double(r.getMinX() + gap, r.getMaxY(), r.getMaxX(), r.getMinY() + gap));
	}
}
