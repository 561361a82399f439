package TalveVel.Bloc;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of the links joining parallel branches into a node (K out of N): two lines meeting in one.
 */
public class KooNLinkIcon extends ToolIcon {

	public KooNLinkIcon(int w, int h) {
		super(w, h);
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		double xMid = r.getCenterX();
		double yTop = r.getMinY() + r.getHeight() / 4, yBottom = r.getMaxY() - r.getHeight() / 4;
		g.draw(new Line2D.Double(r.getMinX(), yTop, xMid, yTop));
		g.draw(new Line2D.Double(r.getMinX(), yBottom, xMid, yBottom));
		g.draw(new Line2D.Double(xMid, yTop, xMid, yBottom));
		g.draw(new Line2D.Double(xMid, r.getCenterY(), r.getMaxX(), r.getCenterY()));
	}
}
