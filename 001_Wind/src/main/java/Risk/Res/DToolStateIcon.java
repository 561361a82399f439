/*
 * Draws a state icon as a rounded box with a pale fill, outlined in the colour the graphics held
 * on entry.
 */
package Risk.Res;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Icon of a state of a risk study: a rounded box.
 */
public class DToolStateIcon extends ToolIcon {

	public static final Color DSTATE_BACKGROUND_COLOR = new Color(255, 250, 220);
	public static final Color DSTATE_CCA_DESC_BACKGROUND_COLOR = new Color(255, 225, 225);

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		// The box spans the full width and the middle half of the height, so an area from y 0 that
		// is 16 high gives a box from y 4 to 12.
		RoundRectangle2D box = new RoundRectangle2D.Double(r.getMinX(), r.getMinY() + r.getHeight() / 4, r.getWidth(), r.getHeight() / 2, 4, 4);
		Color line = g.getColor();
		g.setColor(DSTATE_BACKGROUND_COLOR);
		g.fill(box);
		g.setColor(line);
		g.draw(box);
	}
}
