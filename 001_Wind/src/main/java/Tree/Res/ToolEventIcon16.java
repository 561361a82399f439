package Tree.Res;

import Cvt.Res.Icon.ToolIcon;

import Tree.Doc.EventType;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * 16 pixels symbol of an event of a fault tree: a round (basic or elementary event, filled for the
 * latter), a diamond (undeveloped event) or a house (house event).
 */
public class ToolEventIcon16 extends ToolIcon {

	private final EventType _type;

	public ToolEventIcon16(EventType type) {
		super(16, 16);
		_type = type;
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		int x = (int) r.getMinX(), y = (int) r.getMinY(), w = (int) r.getWidth(), h = (int) r.getHeight();
		switch (_type) {
		case DVPT:
			g.draw(new Polygon(new int[] { x + w / 2, x + w, x + w / 2, x }, new int[] { y, y + h / 2, y + h, y + h / 2 }, 4));
			break;
		case HOME:
			g.draw(new Polygon(new int[] { x + w / 2, x + w, x + w, x, x }, new int[] { y, y + h / 3, y + h, y + h, y + h / 3 }, 5));
			break;
		case ELEM:
			g.fill(new Ellipse2D.Double(x, y, w, h));
			break;
		default:
			g.draw(new Ellipse2D.Double(x, y, w, h));
		}
	}
}
