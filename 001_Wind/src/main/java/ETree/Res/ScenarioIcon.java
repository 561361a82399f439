/*
 * Draws a scenario glyph scaled to the rectangle: a stem from the left edge to one third of the
 * width, a vertical split there, two branches to two thirds, and a box on the upper branch.
 */
package ETree.Res;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a scenario (sequence): a branch splitting in two, ending on a box.
 */
public class ScenarioIcon extends ToolIcon {

	public ScenarioIcon(int w, int h) {
		super(w, h);
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		double x1 = r.getMinX() + r.getWidth() / 3, x2 = r.getMinX() + r.getWidth() * 2 / 3;
		double yTop = r.getMinY() + r.getHeight() / 4, yBottom = r.getMaxY() - r.getHeight() / 4;
		g.draw(new Line2D.Double(r.getMinX(), r.getCenterY(), x1, r.getCenterY()));
		g.draw(new Line2D.Double(x1, yTop, x1, yBottom));
		g.draw(new Line2D.Double(x1, yTop, x2, yTop));
		g.draw(new Line2D.Double(x1, yBottom, x2, yBottom));
		// The box is centered on the upper branch: for a 16 by 16 rectangle at the origin, yTop is
		// 4, so the box spans y 2 to 6, from x2 ≈ 10.7 to the right edge.
		g.draw(new Rectangle2D.Double(x2, yTop - r.getHeight() / 8, r.getMaxX() - x2, r.getHeight() / 4));
	}
}
