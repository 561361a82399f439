/*
 * Turns the stored bytes of an image into a Swing icon of a requested size. SVG content goes
 * through FlatLaf's SVG icon, derived to the box and optionally recolored. Other content is
 * decoded with ImageIO and scaled smoothly.
 */
package Cvt.File;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Content of an image file (SVG or raster) kept in a document, drawn at the asked size.
 */
public class CvtFileImage extends CvtFile {

	public CvtFileImage(String name, byte[] content) {
		super(name, content);
	}

	public boolean isSVG() {
		return _name.toLowerCase().endsWith(".svg");
	}

	public Icon getIcon(double width, double height, boolean proportional) {
		return getIcon(width, height, proportional, null);
	}

	/**
	 * The image in a width x height box; proportional keeps its ratio. The color mapper (may be null)
	 * recolors an SVG image.
	 */
	public Icon getIcon(double width, double height, boolean proportional, Function<Color, Color> colorMapper) {
		// Sizes below one are raised to one, so the icon never has a zero dimension; fractions are
		// truncated.
		int w = (int) Math.max(1, width);
		int h = (int) Math.max(1, height);
		try {
			if (isSVG()) {
				FlatSVGIcon svg = new FlatSVGIcon(new ByteArrayInputStream(_content));
				if (proportional && svg.getIconWidth() > 0 && svg.getIconHeight() > 0) {
					// The smaller ratio fits the image inside the box: a 200x100 SVG in a 100x100
					// box gives scale 0.5 and a 100x50 icon.
					double scale = Math.min(width / svg.getIconWidth(), height / svg.getIconHeight());
					w = (int) Math.max(1, svg.getIconWidth() * scale);
					h = (int) Math.max(1, svg.getIconHeight() * scale);
				}
				FlatSVGIcon res = svg.derive(w, h);
				if (colorMapper != null) {
					res.setColorFilter(new FlatSVGIcon.ColorFilter(colorMapper));
				}
				return res;
			}
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(_content));
			// ImageIO returns null when no reader understands the bytes, so there is no icon.
			if (img == null) {
				return null;
			}
			if (proportional) {
				double scale = Math.min(width / img.getWidth(), height / img.getHeight());
				w = (int) Math.max(1, img.getWidth() * scale);
				h = (int) Math.max(1, img.getHeight() * scale);
			}
			return new ImageIcon(img.getScaledInstance(w, h, Image.SCALE_SMOOTH));
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public CvtFileImage clone() {
		return new CvtFileImage(_name, _content);
	}
}
