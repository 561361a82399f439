package Cvt.Res.Icon;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Text icon whose font size follows the icon size, so the text fills it.
 */
public class TxtIconAutoFont extends TxtIcon
{
	public TxtIconAutoFont(String txt, int w, int h)
	{
		super(txt, w, h);
	}

	/** The largest font size at which the text fits the icon. */
	@Override
	protected Font getFont(Graphics g)
	{
		int size = Math.max(4, _h);
		Font font = new Font(_fontName, _fontStyle, size);
		while (size > 4 && (g.getFontMetrics(font).stringWidth(_txt) > _w - 2 || g.getFontMetrics(font).getHeight() > _h))
			font = new Font(_fontName, _fontStyle, --size);
		return font;
	}
}
