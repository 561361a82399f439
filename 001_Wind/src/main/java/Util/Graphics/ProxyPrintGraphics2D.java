package Util.Graphics;

import com.formdev.flatlaf.util.Graphics2DProxy;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Graphics2D drawing through another one, used when printing or exporting a page: the drawing
 * code knows by it that it must draw everything (no clip test) and whether only the selection is
 * drawn. The start and end of each element are told to the element handler, when there is one.
 */
public class ProxyPrintGraphics2D extends Graphics2DProxy implements IElementHandler {

	protected final Graphics2D _g;
	protected final IElementHandler _handler;
	private boolean _onSelection = false;

	public ProxyPrintGraphics2D(Graphics2D g, IElementHandler handler) {
		super(g);
		_g = g;
		_handler = handler;
	}

	/** True when only the selected graphics are drawn. */
	public boolean isOnSelection() {
		return _onSelection;
	}

	public void setOnSelection(boolean onSelection) {
		_onSelection = onSelection;
	}

	@Override
	public void startElement(Object element) {
		if (_handler != null)
			_handler.startElement(element);
	}

	@Override
	public void endElement(Object element) {
		if (_handler != null)
			_handler.endElement(element);
	}

	@Override
	public Graphics create() {
		ProxyPrintGraphics2D g = new ProxyPrintGraphics2D((Graphics2D) _g.create(), _handler);
		g._onSelection = _onSelection;
		return g;
	}

	/** A proxy of the same kind (the delegate's own copy would not be one). */
	@Override
	public Graphics create(int x, int y, int width, int height) {
		Graphics g = create();
		g.translate(x, y);
		g.clipRect(0, 0, width, height);
		return g;
	}
}
