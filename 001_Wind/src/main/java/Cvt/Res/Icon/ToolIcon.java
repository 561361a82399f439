package Cvt.Res.Icon;

import Cvt.ApplFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a tool (a kind of graphic), drawn by code in the size of where it is shown.
 */
public abstract class ToolIcon extends CvtIcon implements ResizableColoredIcon
{
	/** Where the icon is shown, which gives its size. */
	public enum IconConfiguration
	{
		TOOLMODE, TREENODE, BUTTON;

		public int getSize()
		{
			return switch (this)
			{
				case TOOLMODE -> ApplFrame.getToolModeSize();
				case TREENODE -> ApplFrame.getIconSizeJava1616();
				case BUTTON -> ApplFrame.getIconSize();
			};
		}
	}

	protected ToolIcon(int w, int h)
	{
		super(w, h);
	}

	protected ToolIcon()
	{
		this(ApplFrame.getIconSize(), ApplFrame.getIconSize());
	}

	/** Sizes the icon for where it is shown; returns this icon. */
	public ToolIcon configure(IconConfiguration configuration)
	{
		setIconWidth(configuration.getSize());
		setIconHeight(configuration.getSize());
		return this;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(c != null && !c.isEnabled() ? Color.LIGHT_GRAY : Color.BLACK);
			drawIcon(g2, new Rectangle2D.Double(x + 1, y + 1, _w - 2, _h - 2));
		}
		finally
		{
			g2.dispose();
		}
	}

	/** Draws the symbol of the tool in bounds, with the colour set in g. */
	protected abstract void drawIcon(Graphics2D g, Rectangle2D bounds);
}
