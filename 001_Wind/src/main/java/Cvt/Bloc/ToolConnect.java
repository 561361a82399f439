package Cvt.Bloc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNodeAbstract;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Graphic of a connector of a bloc diagram: a small round (or the image of the node when it has
 * one) with its name under it. getDraw tells how it is drawn: 0 the small round, 3 a small output
 * arrow, 5 a big round holding a text (getInsideTxt). Links arriving from above or below reach it
 * on its top and bottom (isTopBotommArrivingLinks), the others on its sides.
 */
public abstract class ToolConnect extends ToolNodeAbstract {

	public static final String OPTION_KEY = "Connect";
	public static final int DRAW_ROUND = 0;
	public static final int DRAW_OUTPUT = 3;
	public static final int DRAW_BIG_ROUND = 5;

	private static final int SIZE = 12;

	protected int _rectWidth = SIZE;
	protected int _rectHeight = SIZE;

	protected ToolConnect() {
		super();
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType() {
		return "connect";
	}

	/** Kind of drawing (DRAW_ROUND, DRAW_OUTPUT, DRAW_BIG_ROUND). */
	public int getDraw() {
		return DRAW_ROUND;
	}

	/** Text drawn inside the connector for the kind of drawing, null for none. */
	protected String getInsideTxt(Logical log, int drawType) {
		return null;
	}

	/** Whether links arriving from above or below join the top or the bottom of the connector. */
	public boolean isTopBotommArrivingLinks() {
		return true;
	}

	/** Whether links leaving toward a node above or below start from the top or the bottom. */
	public boolean isTopBotommOutgoingLinks() {
		return true;
	}

	/** Width of the drawing, the image's when the connector shows one. */
	protected int getRectWidth() {
		return hasImage() ? getImageWidth() : SIZE;
	}

	protected int getRectHeight() {
		return hasImage() ? getImageHeight() : SIZE;
	}

	/** Whether the connector is glued with a group (the sub-system it feeds or leaves). */
	public boolean isInGlueGroup() {
		return getGlue() instanceof ToolGlueGroup;
	}

	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		return getLogInfo(getLogical(), forToolTip);
	}

	// ------------------------------------------------------------------ creation

	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
		super.onCreatePress(e, doc, g);
		if (_selectGraph == null) {
			m_ParentDoc = doc;
			_x = e.getX() - getRectWidth() / 2.0;
			_y = e.getY() - getRectHeight() / 2.0;
		}
	}

	// ------------------------------------------------------------------ drawing

	@Override
	public void updateRessources(Graphics2D g) {
		double zoom = getParentDoc() == null ? 1 : getZoomElement();
		_rectWidth = (int) (getRectWidth() * zoom);
		_rectHeight = (int) (getRectHeight() * zoom);
		m_alignBounds.setRect(_x, _y, _rectWidth, _rectHeight);
		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1);
		if (g == null && getParentDoc() != null && getParentPage() != null) {
			g = getViewGraphics();
		}
		if (g != null) {
			computeDrawInfoDimension(g);
		}
		double txtWidth = _drawTxt.getWidth();
		_drawTxt.setCoord(_x + (_rectWidth - txtWidth) / 2, _y + _rectHeight + 2);
		_width = Math.max(_rectWidth, txtWidth);
		_height = _rectHeight + 2 + _drawTxt.getHeight();
		double x = Math.min(_x, _drawTxt.getX());
		_boundsSelect.setRect(x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2, _width + getWidthHeatPoint(),
				_height + getWidthHeatPoint());
		refreshHeatPoint();
		notifyObservers(1);
	}

	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		ShapePaintConfiguration cfg = getShapePaintCfg(BASE_CONFIG_ID);
		double x = m_alignBounds.getX(), y = m_alignBounds.getY(), w = m_alignBounds.getWidth(), h = m_alignBounds.getHeight();
		ToolDrawImage img = getDraw() == DRAW_ROUND ? getImageToDisplay() : null;
		if (img != null) {
			img.drawImage(null, g, cfg.getBgColor(), x, y, w, h);
		} else {
			cfg.configureGraphic(g);
			Color border = cfg.getBorderColor() == null ? Color.BLACK : cfg.getBorderColor();
			if (getDraw() == DRAW_OUTPUT) {
				Polygon arrow = new Polygon(new int[] { (int) x, (int) (x + w), (int) x }, new int[] { (int) y, (int) (y + h / 2), (int) (y + h) }, 3);
				g.setColor(border);
				g.fill(arrow);
			} else {
				Ellipse2D round = new Ellipse2D.Double(x, y, w, h);
				g.setColor(getDraw() == DRAW_BIG_ROUND ? new Color(120, 160, 255) : border);
				g.fill(round);
				g.setColor(border);
				g.draw(round);
			}
			Logical log = getLogical();
			String inside = log == null ? null : getInsideTxt(log, getDraw());
			if (inside != null) {
				FontMetrics fm = g.getFontMetrics();
				g.setColor(Color.WHITE);
				g.drawString(inside, (float) (x + (w - fm.stringWidth(inside)) / 2), (float) (y + (h + fm.getAscent() - fm.getDescent()) / 2));
			}
		}
		drawInfo(g, drawingInfo);
	}

	// ------------------------------------------------------------------ links

	@Override
	public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint) {
		Point2D toward = specPoint != null ? specPoint : askingLink.getDestination() == null ? null : askingLink.getDestination().getPtDst();
		return getSidePoint(toward, isTopBotommOutgoingLinks(), true);
	}

	@Override
	public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint) {
		Point2D toward = specPoint != null ? specPoint : askingLink.getSource() == null ? null : askingLink.getSource().getPtSrc();
		return getSidePoint(toward, isTopBotommArrivingLinks(), false);
	}

	/**
	 * Middle of the side facing toward: top or bottom when topBottom and toward is more above or
	 * below than aside, else the right side for a leaving link and the left one for an arriving link.
	 */
	private Point2D getSidePoint(Point2D toward, boolean topBottom, boolean src) {
		double cx = m_alignBounds.getCenterX(), cy = m_alignBounds.getCenterY();
		if (toward != null && topBottom && Math.abs(toward.getY() - cy) > Math.abs(toward.getX() - cx)) {
			return new Point2D.Double(cx, toward.getY() < cy ? m_alignBounds.getMinY() : m_alignBounds.getMaxY());
		}
		return new Point2D.Double(src ? m_alignBounds.getMaxX() + 1 : m_alignBounds.getMinX() - 1, cy);
	}

	@Override
	public void refreshHeatPoint() {
		super.refreshHeatPoint();
		_pointSrc.setLocation(m_alignBounds.getMaxX() + 1, m_alignBounds.getCenterY());
		_pointDst.setLocation(m_alignBounds.getMinX() - 1, m_alignBounds.getCenterY());
	}
}
