package Cvt.Res.Icon;

import Cvt.Res.ResIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * A plain rectangle: the icon shown in place of a picture that cannot be had.
 */
public class ToolRectangleIcon extends CvtIcon implements ResizableColoredIcon
{
	public ToolRectangleIcon()
	{
		super(ResIcon.getIconSize(), ResIcon.getIconSize());
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(c == null || c.isEnabled() ? Color.DARK_GRAY : Color.LIGHT_GRAY);
		g.drawRect(x + 2, y + 2, _w - 5, _h - 5);
	}
}
