/*
 * Switches smoothing of shapes and of text on or off through the rendering hints of a graphics; a
 * Graphics that is not a Graphics2D is left as it is.
 */
package Util.Graphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Smoothing of the shapes and of the texts drawn.
 */
public final class AntiAliasingUtility {

	private AntiAliasingUtility() {
	}

	public static void setAA(Graphics g, boolean shapes, boolean texts) {
		if (!(g instanceof Graphics2D g2))
			return;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, shapes ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				texts ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		// Pure stroke control is set only when shapes are smoothed; turning shapes off leaves the
		// stroke hint as it was.
		if (shapes)
			g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
	}
}
