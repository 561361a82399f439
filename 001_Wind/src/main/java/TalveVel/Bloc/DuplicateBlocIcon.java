package TalveVel.Bloc;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a repeated bloc: two boxes, one behind the other.
 */
public class DuplicateBlocIcon extends ToolIcon {

	public DuplicateBlocIcon(int w, int h) {
		super(w, h);
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		double w = r.getWidth() * 2 / 3, h = r.getHeight() / 2;
		g.draw(new Rectangle2D.Double(r.getMinX(), r.getMinY() + r.getHeight() / 8, w, h));
		g.draw(new Rectangle2D.Double(r.getMaxX() - w, r.getMaxY() - h - r.getHeight() / 8, w, h));
	}
}
