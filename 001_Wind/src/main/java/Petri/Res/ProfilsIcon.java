/*
 * Draws the frame of the icon rectangle, then a stepped line inside it.
 */
package Petri.Res;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Symbol of the profile tables: a step curve in a frame.
 */
public class ProfilsIcon extends ToolIcon {

	public ProfilsIcon(int w, int h) {
		super(w, h);
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		g.draw(r);
		double x = r.getX(), y = r.getY(), w = r.getWidth(), h = r.getHeight();
		Path2D steps = new Path2D.Double();
		// In screen coordinates y grows downward, so the line starts low at 0.8 of the height,
		// rises to 0.3 from 0.3 of the width, drops to 0.55 from 0.6 of the width, and runs to the
		// right edge.
		steps.moveTo(x, y + h * 0.8);
		steps.lineTo(x + w * 0.3, y + h * 0.8);
		steps.lineTo(x + w * 0.3, y + h * 0.3);
		steps.lineTo(x + w * 0.6, y + h * 0.3);
		steps.lineTo(x + w * 0.6, y + h * 0.55);
		steps.lineTo(x + w, y + h * 0.55);
		g.draw(steps);
	}
}
