/*
 * Paints a short string centred in a box whose size can be changed, with the font, colour,
 * underline and outline held in fields that the setters change before painting. paintIcon draws on
 * a copy of the Graphics, so the font, colour, stroke and translation it sets stay off the
 * caller's Graphics. getFont is the hook a subclass overrides to pick the font, and it is given
 * that copy. On a disabled component the text is grey instead of the set colour.
 */
package Cvt.Res.Icon;

import Cvt.Res.ResIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

/**
 * A short text drawn as an icon (centred, optionally underlined or outlined).
 */
public class TxtIcon implements ResizableIcon
{
	protected String _txt;
	protected int _w;
	protected int _h;
	protected String _fontName = Font.SANS_SERIF;
	protected int _fontSize = 11;
	protected int _fontStyle = Font.PLAIN;
	protected Color _color = Color.BLACK;
	protected boolean _underline = false;
	protected boolean _outline = false;

	public TxtIcon(String txt)
	{
		this(txt, ResIcon.getIconSize(), ResIcon.getIconSize());
	}

	public TxtIcon(String txt, int w, int h)
	{
		_txt = txt;
		_w = w;
		_h = h;
	}

	public void setFont(String name, int size, int style)
	{
		_fontName = name;
		_fontSize = size;
		_fontStyle = style;
	}

	public String getFontName()	{ return _fontName; }
	public int getFontStyle()	{ return _fontStyle; }
	public void setColor(Color color)			{ _color = color; }
	public void setUnderline(boolean underline)	{ _underline = underline; }
	public void setOutline(boolean outline)		{ _outline = outline; }

	protected Font getFont(Graphics g)
	{
		return new Font(_fontName, _fontStyle, _fontSize);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Null or empty text paints nothing, so later steps always have at least one character.
		if (_txt == null || _txt.isEmpty())
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setFont(getFont(g2));
			g2.setColor(c != null && !c.isEnabled() ? Color.GRAY : _color);
			FontMetrics fm = g2.getFontMetrics();
			Rectangle2D bounds = fm.getStringBounds(_txt, g2);
			// Centring example: with _w = 16 and a string 10 wide, tx = x + 3.
			float tx = (float) (x + (_w - bounds.getWidth()) / 2);
			// The string's bounds are centred vertically, then the ascent is added because
			// drawString places text by its baseline, not its top.
			float ty = (float) (y + (_h - bounds.getHeight()) / 2 + fm.getAscent());
			// Blank text takes the drawString branch. The outline is a shape built at the origin,
			// so the graphics is moved to the baseline point and moved back after.
			if (_outline && !_txt.isBlank())
			{
				g2.setStroke(new BasicStroke(0.6f));
				g2.translate(tx, ty);
				g2.draw(new TextLayout(_txt, g2.getFont(), g2.getFontRenderContext()).getOutline(null));
				g2.translate(-tx, -ty);
			}
			else
				g2.drawString(_txt, tx, ty);
			// The underline runs one pixel below the baseline, across the measured width of the
			// string.
			if (_underline)
				g2.drawLine((int) tx, (int) ty + 1, (int) (tx + bounds.getWidth()), (int) ty + 1);
		}
		finally
		{
			// Disposing the copy frees it without touching the Graphics the caller passed in.
			g2.dispose();
		}
	}

	@Override
	public int getIconWidth()	{ return _w; }
	@Override
	public int getIconHeight()	{ return _h; }
	@Override
	public void setIconWidth(int width)		{ _w = width; }
	@Override
	public void setIconHeight(int height)	{ _h = height; }
}
