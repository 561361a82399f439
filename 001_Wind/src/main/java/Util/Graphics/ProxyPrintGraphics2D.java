package Util.Graphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Graphics2D drawing through another one, used when printing or exporting a page: the drawing
 * code knows by it that it must draw everything (no clip test) and whether only the selection is
 * drawn. The start and end of each element are told to the element handler, when there is one.
 */
public class ProxyPrintGraphics2D extends Graphics2D implements IElementHandler {

	protected final Graphics2D _g;
	protected final IElementHandler _handler;
	private boolean _onSelection = false;

	public ProxyPrintGraphics2D(Graphics2D g, IElementHandler handler) {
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

	@Override
	public void dispose() {
		_g.dispose();
	}

	@Override
	public void draw(java.awt.Shape a0) {
		_g.draw(a0);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, java.awt.geom.AffineTransform a1, java.awt.image.ImageObserver a2) {
		return _g.drawImage(a0, a1, a2);
	}

	@Override
	public void drawImage(java.awt.image.BufferedImage a0, java.awt.image.BufferedImageOp a1, int a2, int a3) {
		_g.drawImage(a0, a1, a2, a3);
	}

	@Override
	public void drawRenderedImage(java.awt.image.RenderedImage a0, java.awt.geom.AffineTransform a1) {
		_g.drawRenderedImage(a0, a1);
	}

	@Override
	public void drawRenderableImage(java.awt.image.renderable.RenderableImage a0, java.awt.geom.AffineTransform a1) {
		_g.drawRenderableImage(a0, a1);
	}

	@Override
	public void drawString(java.lang.String a0, int a1, int a2) {
		_g.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(java.lang.String a0, float a1, float a2) {
		_g.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(java.text.AttributedCharacterIterator a0, int a1, int a2) {
		_g.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(java.text.AttributedCharacterIterator a0, float a1, float a2) {
		_g.drawString(a0, a1, a2);
	}

	@Override
	public void drawGlyphVector(java.awt.font.GlyphVector a0, float a1, float a2) {
		_g.drawGlyphVector(a0, a1, a2);
	}

	@Override
	public void fill(java.awt.Shape a0) {
		_g.fill(a0);
	}

	@Override
	public boolean hit(java.awt.Rectangle a0, java.awt.Shape a1, boolean a2) {
		return _g.hit(a0, a1, a2);
	}

	@Override
	public java.awt.GraphicsConfiguration getDeviceConfiguration() {
		return _g.getDeviceConfiguration();
	}

	@Override
	public void setComposite(java.awt.Composite a0) {
		_g.setComposite(a0);
	}

	@Override
	public void setPaint(java.awt.Paint a0) {
		_g.setPaint(a0);
	}

	@Override
	public void setStroke(java.awt.Stroke a0) {
		_g.setStroke(a0);
	}

	@Override
	public void setRenderingHint(RenderingHints.Key a0, java.lang.Object a1) {
		_g.setRenderingHint(a0, a1);
	}

	@Override
	public java.lang.Object getRenderingHint(RenderingHints.Key a0) {
		return _g.getRenderingHint(a0);
	}

	@Override
	public void setRenderingHints(java.util.Map<?, ?> a0) {
		_g.setRenderingHints(a0);
	}

	@Override
	public void addRenderingHints(java.util.Map<?, ?> a0) {
		_g.addRenderingHints(a0);
	}

	@Override
	public java.awt.RenderingHints getRenderingHints() {
		return _g.getRenderingHints();
	}

	@Override
	public void translate(int a0, int a1) {
		_g.translate(a0, a1);
	}

	@Override
	public void translate(double a0, double a1) {
		_g.translate(a0, a1);
	}

	@Override
	public void rotate(double a0) {
		_g.rotate(a0);
	}

	@Override
	public void rotate(double a0, double a1, double a2) {
		_g.rotate(a0, a1, a2);
	}

	@Override
	public void scale(double a0, double a1) {
		_g.scale(a0, a1);
	}

	@Override
	public void shear(double a0, double a1) {
		_g.shear(a0, a1);
	}

	@Override
	public void transform(java.awt.geom.AffineTransform a0) {
		_g.transform(a0);
	}

	@Override
	public void setTransform(java.awt.geom.AffineTransform a0) {
		_g.setTransform(a0);
	}

	@Override
	public java.awt.geom.AffineTransform getTransform() {
		return _g.getTransform();
	}

	@Override
	public java.awt.Paint getPaint() {
		return _g.getPaint();
	}

	@Override
	public java.awt.Composite getComposite() {
		return _g.getComposite();
	}

	@Override
	public void setBackground(java.awt.Color a0) {
		_g.setBackground(a0);
	}

	@Override
	public java.awt.Color getBackground() {
		return _g.getBackground();
	}

	@Override
	public java.awt.Stroke getStroke() {
		return _g.getStroke();
	}

	@Override
	public void clip(java.awt.Shape a0) {
		_g.clip(a0);
	}

	@Override
	public java.awt.font.FontRenderContext getFontRenderContext() {
		return _g.getFontRenderContext();
	}

	@Override
	public java.awt.Color getColor() {
		return _g.getColor();
	}

	@Override
	public void setColor(java.awt.Color a0) {
		_g.setColor(a0);
	}

	@Override
	public void setPaintMode() {
		_g.setPaintMode();
	}

	@Override
	public void setXORMode(java.awt.Color a0) {
		_g.setXORMode(a0);
	}

	@Override
	public java.awt.Font getFont() {
		return _g.getFont();
	}

	@Override
	public void setFont(java.awt.Font a0) {
		_g.setFont(a0);
	}

	@Override
	public java.awt.FontMetrics getFontMetrics(java.awt.Font a0) {
		return _g.getFontMetrics(a0);
	}

	@Override
	public java.awt.Rectangle getClipBounds() {
		return _g.getClipBounds();
	}

	@Override
	public void clipRect(int a0, int a1, int a2, int a3) {
		_g.clipRect(a0, a1, a2, a3);
	}

	@Override
	public void setClip(int a0, int a1, int a2, int a3) {
		_g.setClip(a0, a1, a2, a3);
	}

	@Override
	public java.awt.Shape getClip() {
		return _g.getClip();
	}

	@Override
	public void setClip(java.awt.Shape a0) {
		_g.setClip(a0);
	}

	@Override
	public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) {
		_g.copyArea(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawLine(int a0, int a1, int a2, int a3) {
		_g.drawLine(a0, a1, a2, a3);
	}

	@Override
	public void fillRect(int a0, int a1, int a2, int a3) {
		_g.fillRect(a0, a1, a2, a3);
	}

	@Override
	public void clearRect(int a0, int a1, int a2, int a3) {
		_g.clearRect(a0, a1, a2, a3);
	}

	@Override
	public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		_g.drawRoundRect(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		_g.fillRoundRect(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawOval(int a0, int a1, int a2, int a3) {
		_g.drawOval(a0, a1, a2, a3);
	}

	@Override
	public void fillOval(int a0, int a1, int a2, int a3) {
		_g.fillOval(a0, a1, a2, a3);
	}

	@Override
	public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		_g.drawArc(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		_g.fillArc(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawPolyline(int[] a0, int[] a1, int a2) {
		_g.drawPolyline(a0, a1, a2);
	}

	@Override
	public void drawPolygon(int[] a0, int[] a1, int a2) {
		_g.drawPolygon(a0, a1, a2);
	}

	@Override
	public void fillPolygon(int[] a0, int[] a1, int a2) {
		_g.fillPolygon(a0, a1, a2);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, java.awt.image.ImageObserver a3) {
		return _g.drawImage(a0, a1, a2, a3);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, java.awt.image.ImageObserver a5) {
		return _g.drawImage(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, java.awt.Color a3, java.awt.image.ImageObserver a4) {
		return _g.drawImage(a0, a1, a2, a3, a4);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, java.awt.Color a5, java.awt.image.ImageObserver a6) {
		return _g.drawImage(a0, a1, a2, a3, a4, a5, a6);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.awt.image.ImageObserver a9) {
		return _g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.awt.Color a9, java.awt.image.ImageObserver a10) {
		return _g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
	}
}
