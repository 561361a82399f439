/*
 * Draws the 16-pixel symbol of a gate, chosen by its type, inside the rectangle the icon base
 * gives. AND and KOFN share a flat-bottomed shape with a round top, and KOFN adds a k. Every other
 * type gets a pointed shape of three curves, to which XOR adds an arc below and NEG a short bar.
 */
package Tree.Res;

import Bool.Doc.GateType;

import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * 16 pixels symbol of a gate: the shape of its operator (AND, OR, XOR, K out of N, NEG).
 */
public class ToolGateIcon16 extends ToolIcon {

	private final GateType _type;

	public ToolGateIcon16(GateType type) {
		super(16, 16);
		_type = type;
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		double x = r.getMinX(), y = r.getMinY(), w = r.getWidth(), h = r.getHeight();
		if (_type == GateType.AND || _type == GateType.KOFN) {
			GeneralPath p = new GeneralPath();
			p.moveTo(x, y + h);
			p.lineTo(x, y + h / 2);
			// The arc starts at 180 degrees (the left side) and sweeps -180, over the top, to the
			// right side. Appended with connect true, it joins the left line.
			p.append(new Arc2D.Double(x, y, w, h, 180, -180, Arc2D.OPEN), true);
			p.lineTo(x + w, y + h);
			p.closePath();
			g.draw(p);
			if (_type == GateType.KOFN) {
				g.drawString("k", (float) (x + w / 3), (float) (y + h - 2));
			}
			return;
		}
		GeneralPath p = new GeneralPath();
		p.moveTo(x, y + h);
		// The bottom curve bows up to two thirds of the height, then the two sides meet at the top
		// middle point.
		p.quadTo(x + w / 2, y + h * 2 / 3, x + w, y + h);
		p.quadTo(x + w, y + h / 3, x + w / 2, y);
		p.quadTo(x, y + h / 3, x, y + h);
		g.draw(p);
		if (_type == GateType.XOR) {
			g.draw(new Arc2D.Double(x, y + h * 3 / 4, w, h / 2, 0, 180, Arc2D.OPEN));
		} else if (_type == GateType.NEG) {
			g.draw(new Line2D.Double(x + w / 3, y + h * 2 / 3, x + w * 2 / 3, y + h * 2 / 3));
		}
	}
}
