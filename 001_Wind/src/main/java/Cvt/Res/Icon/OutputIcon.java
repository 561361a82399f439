package Cvt.Res.Icon;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of an output: an arrow leaving a bar, with an optional text under it.
 */
public class OutputIcon extends InputIcon
{
	public OutputIcon(int w, int h, String txt)
	{
		super(w, h, txt);
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r)
	{
		drawArrow(g, r, false);
	}
}
