package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a repeated bloc (a bloc shown again elsewhere): two stacked boxes, the front one dashed
 * when the icon stands for the repetition itself.
 */
public class RepetedBlocIcon extends ToolIcon
{
	/** Default drawing of the box of a repeated bloc: dashed grey outline, white inside. */
	public static final ShapePaintConfiguration DEFAULT_REPEATED_BLOC_CFG = new ShapePaintConfiguration(Color.GRAY, 1, 1, false);

	static
	{
		DEFAULT_REPEATED_BLOC_CFG.setBgColor(Color.WHITE);
	}

	private final boolean _dashed;

	public RepetedBlocIcon(boolean dashed)
	{
		_dashed = dashed;
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r)
	{
		double w = r.getWidth() * 2 / 3, h = r.getHeight() / 2;
		g.draw(new Rectangle2D.Double(r.getMaxX() - w, r.getMinY() + 1, w - 1, h));
		Rectangle2D front = new Rectangle2D.Double(r.getMinX(), r.getMaxY() - h - 1, w, h);
		g.setColor(Color.WHITE);
		g.fill(front);
		g.setColor(Color.BLACK);
		if (_dashed)
			g.setStroke(new java.awt.BasicStroke(1, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 10, new float[] { 2, 2 }, 0));
		g.draw(front);
	}
}
