package Cvt.Res.Icon;

import javax.swing.Icon;

/**
 * Icon whose size can be set.
 */
public interface ResizableIcon extends Icon
{
	void setIconWidth(int width);
	void setIconHeight(int height);
}
