package Util.Icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * Icon of a multi-resolution image: drawn at its base size, the screen's scale picks the
 * variant (sharp icons on high density screens).
 */
public class CvtMultiResolutionIcon extends ImageIcon {

	private final CvtMultiResolutionImage _image;

	public CvtMultiResolutionIcon(CvtMultiResolutionImage image) {
		super(image);
		_image = image;
	}

	@Override
	public int getIconWidth() {
		return _image.getBaseWidth();
	}

	@Override
	public int getIconHeight() {
		return _image.getBaseHeight();
	}

	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		g.drawImage(_image, x, y, _image.getBaseWidth(), _image.getBaseHeight(), c);
	}
}
