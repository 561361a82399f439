package TalveVel.Bloc;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a negation connector: a round crossed by a minus sign.
 */
public class NegConnectorIcon extends ToolIcon {

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		double d = Math.min(r.getWidth(), r.getHeight()) * 3 / 4;
		g.draw(new Ellipse2D.Double(r.getCenterX() - d / 2, r.getCenterY() - d / 2, d, d));
		g.draw(new Line2D.Double(r.getCenterX() - d / 4, r.getCenterY(), r.getCenterX() + d / 4, r.getCenterY()));
	}
}
