package Cvt.Images;

import Util.Logging.Loggeur;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.swing.Icon;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;

/**
 * Images made from icons and SVG files.
 */
public final class ImageUtilities
{
	private ImageUtilities()
	{
	}

	/** The icon painted in an image of its size. */
	public static Image getImage(Icon icon)
	{
		BufferedImage img = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return img;
	}

	/** The SVG file rendered at w x h; null when it cannot be read. */
	public static Image getImageFromSVG(URL url, int w, int h)
	{
		try (InputStream in = url.openStream())
		{
			return transcode(new TranscoderInput(in), w, h);
		}
		catch (Exception e)
		{
			Loggeur.log(e);
			return null;
		}
	}

	/** The SVG data rendered at w x h (or at its own size when w or h is not positive). */
	static BufferedImage transcode(TranscoderInput input, int w, int h) throws TranscoderException, java.io.IOException
	{
		PNGTranscoder t = new PNGTranscoder();
		if (w > 0)
			t.addTranscodingHint(PNGTranscoder.KEY_WIDTH, (float) w);
		if (h > 0)
			t.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, (float) h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.transcode(input, new TranscoderOutput(out));
		return javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(out.toByteArray()));
	}
}
