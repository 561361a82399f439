package Risk.Res;

import Cvt.Res.Icon.ToolIcon;

import ETree.Doc.BarrierMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a barrier of a risk study: a wall across the scenario, coloured as an existing barrier
 * or as a barrier to study.
 */
public class DToolBarrierIcon extends ToolIcon {

	public static final Color DBARRIER_COLOR_EXISTING = new Color(0, 120, 200);
	public static final Color DBARRIER_COLOR_TOSTUDY = new Color(240, 150, 0);

	private final boolean _toStudy;
	private final BarrierMode _mode;

	public DToolBarrierIcon(int w, int h, boolean toStudy, BarrierMode mode) {
		super(w, h);
		_toStudy = toStudy;
		_mode = mode;
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r) {
		Rectangle2D wall = new Rectangle2D.Double(r.getCenterX() - r.getWidth() / 6, r.getMinY(), r.getWidth() / 3, r.getHeight());
		Color line = g.getColor();
		if (_mode == BarrierMode.BARRIER) {
			g.setColor(_toStudy ? DBARRIER_COLOR_TOSTUDY : DBARRIER_COLOR_EXISTING);
			g.fill(wall);
		}
		g.setColor(line);
		g.draw(wall);
	}
}
