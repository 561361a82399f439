package Petri.Res;

import Cvt.Res.Icon.ToolIcon;

import Petri.Simul.PSimulator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * Symbol of a transition: a bar coloured by its state in the simulation (key "TRANS_ICON_..."):
 * STANDARD and SIMUL white, VALID and the stochastic ones violet, DETERMINIST red-orange,
 * EQUIPROBABILITY orange, the locked ones grey.
 */
public class TransIcon extends ToolIcon {

	private static final Map<String, TransIcon> __icons = new HashMap<>();
	private final Color _fill;

	public TransIcon(String key, int w, int h) {
		super(w, h);
		_fill = fillOf(key);
	}

	private TransIcon(String key) {
		_fill = fillOf(key);
	}

	/** The shared icon of the key. */
	public static Icon getIcon(String key) {
		synchronized (__icons) {
			return __icons.computeIfAbsent(key, TransIcon::new);
		}
	}

	private static Color fillOf(String key) {
		switch (key) {
		case "TRANS_ICON_VALID":
			return PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
		case "TRANS_ICON_DETERMINIST":
			return PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
		case "TRANS_ICON_EQUIPROBABILITY":
			return PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY;
		case "TRANS_ICON_DETERMINIST_LOCK":
		case "TRANS_ICON_INFINITY_LOCK":
			return PSimulator.__COLOR_TRANS_VALID_DETERMINIST_LOCK;
		default:
			return Color.white;
		}
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		Rectangle2D bar = new Rectangle2D.Double(r.getX() + r.getWidth() / 3, r.getY(), r.getWidth() / 3, r.getHeight());
		Color color = g.getColor();
		g.setColor(_fill);
		g.fill(bar);
		g.setColor(color);
		g.draw(bar);
	}
}
