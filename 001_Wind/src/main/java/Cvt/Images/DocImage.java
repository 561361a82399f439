package Cvt.Images;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.batik.transcoder.TranscoderInput;
import org.xml.sax.SAXParseException;

/**
 * An image kept in a document (logos, icons of the nodes): the bytes of its file (PNG, JPEG,
 * GIF or SVG), an id unique in the document (-1 until it is added to the document's list) and a
 * name (user key).
 */
public class DocImage implements Cloneable
{
	public static final String ID_XML = "image";

	private long _id = -1;
	private String _userKey = "";
	private byte[] _data = new byte[0];
	private boolean _svg = false;
	private transient BufferedImage _image;

	public long getId()
	{
		return _id;
	}

	public void setId(long id)
	{
		_id = id;
	}

	public String getUserKey()
	{
		return _userKey;
	}

	public void setUserKey(String userKey)
	{
		_userKey = userKey == null ? "" : userKey;
	}

	/** Reads the image from a file; its name becomes the user key. */
	public void initializeFromFile(File file)
	{
		try
		{
			_data = Files.readAllBytes(file.toPath());
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		_svg = file.getName().toLowerCase().endsWith(".svg");
		_image = null;
		setUserKey(file.getName());
	}

	/** The image at its own size; null when the data cannot be read. */
	public BufferedImage getImageSource()
	{
		if (_image == null && _data.length > 0)
		{
			try
			{
				_image = _svg ? ImageUtilities.transcode(new TranscoderInput(new ByteArrayInputStream(_data)), 0, 0)
						: ImageIO.read(new ByteArrayInputStream(_data));
			}
			catch (Exception e)
			{
				Loggeur.log(e);
			}
		}
		return _image;
	}

	public int getFullWidth(ImageObserver obs)
	{
		Image img = getImageSource();
		return img == null ? 0 : img.getWidth(obs);
	}

	public int getFullHeight(ImageObserver obs)
	{
		Image img = getImageSource();
		return img == null ? 0 : img.getHeight(obs);
	}

	/** Draws the image scaled into the rectangle, over bgColor when given. */
	public void drawImage(Component c, Graphics2D g, Color bgColor, double x, double y, double w, double h)
	{
		Image img = getImageSource();
		if (img == null)
			return;
		if (bgColor != null)
			g.drawImage(img, (int) x, (int) y, (int) w, (int) h, bgColor, c);
		else
			g.drawImage(img, (int) x, (int) y, (int) w, (int) h, c);
	}

	/** An icon of the image scaled to w x h, with a margin (dx, dy), over bgColor when given. */
	public Icon getIconSourceScaledInstance(Color bgColor, int dx, int dy, int w, int h)
	{
		BufferedImage icon = new BufferedImage(Math.max(1, w + 2 * dx), Math.max(1, h + 2 * dy), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = icon.createGraphics();
		if (bgColor != null)
		{
			g.setColor(bgColor);
			g.fillRect(0, 0, icon.getWidth(), icon.getHeight());
		}
		drawImage(null, g, null, dx, dy, w, h);
		g.dispose();
		return new ImageIcon(icon);
	}

	@Override
	public DocImage clone()
	{
		try
		{
			return (DocImage) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}

	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<" + ID_XML + " id=\"" + _id + "\" key=\"" + Util.Xml.XMLEscape.toXML(_userKey) + "\" svg=\"" + _svg + "\" data=\""
				+ Base64.getEncoder().encodeToString(_data) + "\"/>");
	}

	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		try
		{
			_id = Long.parseLong(attMap.get("id").toString());
			Object key = attMap.get("key");
			setUserKey(key == null ? "" : key.toString());
			_svg = Boolean.parseBoolean(String.valueOf(attMap.get("svg")));
			Object data = attMap.get("data");
			_data = data == null ? new byte[0] : Base64.getDecoder().decode(data.toString());
			_image = null;
		}
		catch (RuntimeException e)
		{
			throw new SAXParseException("Invalid image", helper.getLocator(), e);
		}
	}

	@Override
	public String toString()
	{
		return _userKey;
	}
}
