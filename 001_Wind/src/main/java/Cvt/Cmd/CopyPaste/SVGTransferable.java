/*
 * Renders a drawable once, when constructed, into SVG bytes with Batik's SVGGraphics2D, then hands
 * those bytes out through the AWT Transferable protocol. Callers can read them either as an SVG
 * input stream or as a UTF-8 string. The drawable is not kept, so later changes to it do not reach
 * the transfer.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Graphic.Drawable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;

/**
 * A drawing (a page, its selection) as an SVG image, to be put in the clipboard or in a document.
 */
public class SVGTransferable implements Transferable
{
	public static final DataFlavor SVG_FLAVOR = new DataFlavor("image/svg+xml; class=java.io.InputStream", "SVG");

	private final byte[] _svg;

	public SVGTransferable(Drawable drawable) throws IOException
	{
		DOMImplementation dom = GenericDOMImplementation.getDOMImplementation();
		SVGGraphics2D g = new SVGGraphics2D(dom.createDocument("http://www.w3.org/2000/svg", "svg", null));
		Rectangle2D bounds = drawable.getBounds();
		// The canvas size is rounded up, so a width of 10.2 gives 11 and the last partial pixel is
		// not cut off.
		g.setSVGCanvasSize(new java.awt.Dimension((int) Math.ceil(bounds.getWidth()), (int) Math.ceil(bounds.getHeight())));
		// Shifts the drawing so the upper-left corner of the bounds lands at the origin: with
		// bounds at (50, 30), a point at (60, 40) is drawn at (10, 10).
		g.translate(-bounds.getX(), -bounds.getY());
		drawable.draw(g);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The writer is closed before toByteArray, so every encoded byte is flushed into the
		// buffer first; true makes Batik write the styles as CSS.
		try (Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8))
		{
			g.stream(w, true);
		}
		_svg = out.toByteArray();
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { SVG_FLAVOR, DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return SVG_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (SVG_FLAVOR.equals(flavor))
			return new ByteArrayInputStream(_svg);
		if (DataFlavor.stringFlavor.equals(flavor))
			return new String(_svg, StandardCharsets.UTF_8);
		throw new UnsupportedFlavorException(flavor);
	}
}
