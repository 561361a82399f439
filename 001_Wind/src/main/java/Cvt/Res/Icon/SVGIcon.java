package Cvt.Res.Icon;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

/**
 * Icon drawn from an SVG picture, scaled to its current size.
 */
public class SVGIcon extends CvtIcon implements ResizableColoredIcon
{
	private final FlatSVGIcon _svg;

	public SVGIcon(URL url, int w, int h)
	{
		super(w, h);
		_svg = new FlatSVGIcon(url);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		_svg.derive(_w, _h).paintIcon(c, g, x, y);
	}
}
