package Cvt.Res.Icon;

import Cvt.Logical.CvtDomain;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Symbol of a data (variable or constant): a rounded box holding the initial of its domain.
 */
public class ToolDataIcon extends ToolIcon
{
	private final int _dataType;
	private final CvtDomain _domain;

	public ToolDataIcon(int dataType, CvtDomain domain)
	{
		_dataType = dataType;
		_domain = domain;
	}

	@Override
	protected void drawIcon(Graphics2D g, Rectangle2D r)
	{
		drawSymbol(g, r, _dataType, _domain, (int) Math.max(6, r.getHeight() * 0.6), false);
	}

	/**
	 * Draws the symbol in bounds; the domain initial (or "x" without domain) is written with the
	 * font size, in bold when bold.
	 */
	public static void drawSymbol(Graphics2D g, Rectangle2D bounds, int dataType, CvtDomain domain, int fontSize, boolean bold)
	{
		double arc = Math.min(bounds.getWidth(), bounds.getHeight()) / 3;
		g.draw(new RoundRectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), arc, arc));
		String txt = domain == null ? "x" : domain.name().substring(0, 1);
		Font old = g.getFont();
		g.setFont(new Font(old.getName(), bold ? Font.BOLD : Font.PLAIN, Math.max(1, fontSize)));
		int w = g.getFontMetrics().stringWidth(txt);
		g.drawString(txt, (float) (bounds.getCenterX() - w / 2.0), (float) (bounds.getCenterY() + g.getFontMetrics().getAscent() / 2.5));
		g.setFont(old);
	}
}
