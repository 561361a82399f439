/*
 * Paints one image scaled to fill as much of the panel as its proportions allow, centred in the
 * space left over.
 */
package Cvt.Images;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Shows an image scaled to fit the panel, keeping its proportions, centred.
 */
public class JImagePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private Image _image;

	public void setImage(Image image)
	{
		_image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (_image == null)
			return;
		int iw = _image.getWidth(this), ih = _image.getHeight(this);
		// A width or height that is not yet known comes back negative, and nothing is drawn until
		// the observer repaints.
		if (iw <= 0 || ih <= 0)
			return;
		// The smaller ratio keeps the whole image inside: a 200x100 image in an 80x50 panel gives
		// min(0.4, 0.5) = 0.4, so it is drawn at 80x40 at (0, 5).
		double scale = Math.min((double) getWidth() / iw, (double) getHeight() / ih);
		int w = (int) (iw * scale), h = (int) (ih * scale);
		g.drawImage(_image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, this);
	}
}
