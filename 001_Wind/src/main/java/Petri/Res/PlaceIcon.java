package Petri.Res;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Symbol of a place: a circle, with a token when it is marked.
 */
public class PlaceIcon extends ToolIcon {
	private final boolean _marked;

	public PlaceIcon(boolean marked, int w, int h) {
		super(w, h);
		_marked = marked;
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		g.draw(new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
		if (_marked) {
			double d = Math.min(r.getWidth(), r.getHeight()) / 3;
			g.fill(new Ellipse2D.Double(r.getCenterX() - d / 2, r.getCenterY() - d / 2, d, d));
		}
	}
}
