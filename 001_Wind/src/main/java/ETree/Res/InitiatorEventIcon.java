package ETree.Res;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of an initiating event: a round from which the scenario leaves.
 */
public class InitiatorEventIcon extends ToolIcon {

	public InitiatorEventIcon(int w, int h) {
		super(w, h);
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		double d = Math.min(r.getWidth(), r.getHeight()) / 2;
		g.draw(new Ellipse2D.Double(r.getMinX(), r.getCenterY() - d / 2, d, d));
		g.draw(new Line2D.Double(r.getMinX() + d, r.getCenterY(), r.getMaxX(), r.getCenterY()));
	}
}
