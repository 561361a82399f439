/*
 * Keeps a code-painted icon's size in two mutable fields; the setters resize it later, and
 * subclasses read _w and _h when painting.
 */
package Cvt.Res.Icon;

/**
 * Icon painted by code at its current size.
 */
public abstract class CvtIcon implements ResizableIcon
{
	protected int _w;
	protected int _h;

	public CvtIcon(int w, int h)
	{
		_w = w;
		_h = h;
	}

	@Override
	public int getIconWidth()
	{
		return _w;
	}

	@Override
	public int getIconHeight()
	{
		return _h;
	}

	@Override
	public void setIconWidth(int width)
	{
		_w = width;
	}

	@Override
	public void setIconHeight(int height)
	{
		_h = height;
	}
}
