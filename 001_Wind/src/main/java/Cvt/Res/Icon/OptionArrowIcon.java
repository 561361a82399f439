/*
 * Paints a small filled down triangle centred in an icon half the standard width, grey when the
 * component is disabled.
 */
package Cvt.Res.Icon;

import Cvt.Res.ResIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * Small down arrow of a button that opens a choice (colour, size...).
 */
public class OptionArrowIcon extends CvtIcon
{
	public OptionArrowIcon()
	{
		super(ResIcon.getIconSize() / 2, ResIcon.getIconSize());
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(c != null && !c.isEnabled() ? Color.LIGHT_GRAY : Color.BLACK);
		Polygon p = new Polygon();
		int midX = x + _w / 2;
		int midY = y + _h / 2;
		// E.g. centre (8,8): base from x 5 to 12 at y 7, tip at (8,11).
		p.addPoint(midX - 3, midY - 1);
		p.addPoint(midX + 4, midY - 1);
		p.addPoint(midX, midY + 3);
		g.fillPolygon(p);
	}
}
