/*
 * Snapshots the settings of a Graphics2D so drawing code can change them freely and then put them
 * all back. saveState captures transform, clip, paint, colours, stroke, font, composite and hints,
 * and restoreState sets each of them again on the graphics given after drawing.
 */
package Util.Graphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * The settings of a Graphics2D (transform, clip, colours, stroke, font, hints), kept to be put back
 * after drawing.
 */
public final class CvtGraphicsState {

	private final AffineTransform _transform;
	private final Shape _clip;
	private final Paint _paint;
	private final Color _color;
	private final Color _background;
	private final Stroke _stroke;
	private final Font _font;
	private final Composite _composite;
	private final RenderingHints _hints;

	private CvtGraphicsState(Graphics2D g) {
		_transform = g.getTransform();
		_clip = g.getClip();
		_paint = g.getPaint();
		_color = g.getColor();
		_background = g.getBackground();
		_stroke = g.getStroke();
		_font = g.getFont();
		_composite = g.getComposite();
		// The clone keeps the hints as they were at save time, whatever is later done to the map
		// that getRenderingHints returned.
		_hints = (RenderingHints) g.getRenderingHints().clone();
	}

	public static CvtGraphicsState saveState(Graphics2D g) {
		return new CvtGraphicsState(g);
	}

	public static void restoreState(Graphics2D g, CvtGraphicsState state) {
		g.setTransform(state._transform);
		// A null clip, saved from a graphics without clip, clears the clip again on restore.
		g.setClip(state._clip);
		g.setPaint(state._paint);
		g.setColor(state._color);
		g.setBackground(state._background);
		g.setStroke(state._stroke);
		g.setFont(state._font);
		g.setComposite(state._composite);
		// setRenderingHints replaces all the hints, so any hint added while drawing is dropped,
		// not just overwritten.
		g.setRenderingHints(state._hints);
	}
}
