/*
 * Paints a drawing on a 16-unit grid, scaled to the icon: two dark squares joined by lines to one
 * red dot above them.
 */
package Bool.Ihm;

import Cvt.Res.Icon.CvtIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Icon of the common cause groups: two failure boxes hit by the same cause.
 */
public class CCFIcon extends CvtIcon {

	public CCFIcon(int w, int h) {
		super(w, h);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// A copy is drawn on, so the translate, scale and hints end at dispose and never reach the
		// caller's Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.translate(x, y);
			// The smaller side sets the scale: a 32x24 icon gives s = 1.5, keeping the drawing
			// square.
			float s = Math.min(_w, _h) / 16f;
			g2.scale(s, s);
			g2.setStroke(new BasicStroke(1.2f));
			g2.setColor(Color.DARK_GRAY);
			g2.drawRect(1, 9, 5, 5);
			g2.drawRect(10, 9, 5, 5);
			g2.setColor(new Color(200, 40, 40));
			g2.fillOval(6, 1, 4, 4);
			g2.drawLine(8, 5, 3, 9);
			g2.drawLine(8, 5, 12, 9);
		} finally {
			g2.dispose();
		}
	}
}
