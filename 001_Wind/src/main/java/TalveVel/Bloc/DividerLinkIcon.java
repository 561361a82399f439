/*
 * Draws the divider link icon as a fork inside the given area: a stem from the left edge to the
 * center at mid height, a vertical bar at the center, and two branches from the ends of that bar
 * to the right edge.
 */
package TalveVel.Bloc;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of the links leaving a node toward parallel branches: a line dividing in two.
 */
public class DividerLinkIcon extends ToolIcon {

	public DividerLinkIcon(int w, int h) {
		super(w, h);
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		double xMid = r.getCenterX();
		g.draw(new Line2D.Double(r.getMinX(), r.getCenterY(), xMid, r.getCenterY()));
		// The bar spans the middle half of the height; for a 16×16 area at the origin it runs at
		// x=8 from y=4 to y=12, and the two branches below start from those ends and reach x=16.
		g.draw(new Line2D.Double(xMid, r.getMinY() + r.getHeight() / 4, xMid, r.getMaxY() - r.getHeight() / 4));
		g.draw(new Line2D.Double(xMid, r.getMinY() + r.getHeight() / 4, r.getMaxX(), r.getMinY() + r.getHeight() / 4));
		g.draw(new Line2D.Double(xMid, r.getMaxY() - r.getHeight() / 4, r.getMaxX(), r.getMaxY() - r.getHeight() / 4));
	}
}
