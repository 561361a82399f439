package Tree.Res;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of the links of a fault tree: lines leaving a gate toward its inputs, with arrow heads when
 * oriented.
 */
public class MultipleLinksIcon extends ToolIcon {

	private final boolean _oriented;

	public MultipleLinksIcon(int w, int h, boolean oriented) {
		super(w, h);
		_oriented = oriented;
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		double x0 = r.getCenterX(), y0 = r.getMinY();
		double[] xs = { r.getMinX(), r.getCenterX(), r.getMaxX() };
		for (double x1 : xs) {
			g.draw(new Line2D.Double(x0, y0, x1, r.getMaxY()));
			if (_oriented) {
				int d = (int) (r.getHeight() / 5);
				g.fill(new Polygon(new int[] { (int) x1 - d / 2, (int) x1 + d / 2, (int) x1 }, new int[] { (int) r.getMaxY() - d, (int) r.getMaxY() - d,
						(int) r.getMaxY() }, 3));
			}
		}
	}
}
