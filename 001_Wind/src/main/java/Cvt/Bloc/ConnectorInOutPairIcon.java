package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a pair of tags: an output (big circle) and the input repeating it, joined by a dashed
 * line.
 */
public class ConnectorInOutPairIcon extends ToolIcon
{
	public ConnectorInOutPairIcon(int size)
	{
		super(size, size);
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r)
	{
		double d = r.getWidth() / 2.5;
		g.draw(new Ellipse2D.Double(r.getMinX(), r.getMinY(), d, d));
		g.draw(new Ellipse2D.Double(r.getMaxX() - d, r.getMaxY() - d, d, d));
		double from = d / 2;
		for (double t = 0; t < 1; t += 0.25)
			g.draw(new Line2D.Double(r.getMinX() + from + t * (r.getWidth() - d), r.getMinY() + from + t * (r.getHeight() - d),
			                         r.getMinX() + from + (t + 0.12) * (r.getWidth() - d), r.getMinY() + from + (t + 0.12) * (r.getHeight() - d)));
	}
}
