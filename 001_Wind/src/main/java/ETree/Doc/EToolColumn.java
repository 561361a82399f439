package ETree.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGraph;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

/**
 * Column of an event tree (of the initiating events, of a barrier, of the sequences): a header
 * naming it above the nodes standing in it. The nodes of a column are those whose middle is
 * within its width.
 */
public abstract class EToolColumn extends ToolDraw {

	private double _headerHeight;

	/** A click of the creation mode out of any graph puts the header of a new column there. */
	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
		super.onCreatePress(e, doc, g);
		if (_selectGraph == null) {
			m_ParentDoc = doc;
			_x = e.getX();
			_y = e.getY();
		}
	}

	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
		if (_selectGraph == null) {
			create(doc);
		} else {
			super.onCreateRelease(e, doc, g);
		}
	}

	/** The column is taken by its header: a click under it reaches the page or the nodes of the column. */
	@Override
	public boolean inside(double x, double y) {
		return super.inside(x, y) && y <= _y + _headerHeight;
	}

	/** Information written in the header; null for the tool tip when there is none. */
	public abstract String getInfo(Graphics2D g, boolean forToolTip);

	@Override
	public String getInfo(Graphics2D g) {
		return getInfo(g, false);
	}

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	/** The nodes of the page standing in the column. */
	public List<EToolNode> getNodes() {
		List<EToolNode> nodes = new ArrayList<>();
		if (getParentPage() != null) {
			for (ToolGraph tg : getParentPage()) {
				if (tg instanceof EToolNode node && contains(node)) {
					nodes.add(node);
				}
			}
		}
		return nodes;
	}

	private boolean contains(ToolDraw node) {
		double mid = node.getX() + node.getWidth() / 2;
		return mid >= _x && mid <= _x + _width;
	}

	/** The column of the type holding the graph on its page, null when none does. */
	public static <T extends EToolColumn> T getColumnOf(ToolGraph tg, Class<T> type) {
		if (!(tg instanceof ToolDraw draw) || tg.getParentPage() == null) {
			return null;
		}
		for (ToolGraph other : tg.getParentPage()) {
			if (type.isInstance(other) && ((EToolColumn) other).contains(draw)) {
				return type.cast(other);
			}
		}
		return null;
	}

	/**
	 * Width of the column: the largest value of its nodes plus the margin, at least the width of
	 * the option of the column ("Width" of its option key).
	 */
	protected double computeWidthFromNodes(ToDoubleFunction<ToolDraw> nodeWidth, int margin) {
		double width = 0;
		Object opt = getParentDoc() == null ? null : getOption(getOptionKey(), "Width");
		if (opt instanceof Number n) {
			width = n.doubleValue();
		}
		for (EToolNode node : getNodes()) {
			width = Math.max(width, nodeWidth.applyAsDouble(node) + margin);
		}
		return width;
	}

	/** Bottom of the header of the column. */
	public double getHeaderBottom() {
		return _y + _headerHeight;
	}

	/** The header holds the text of the column (as wide as it, at least); the column goes down to its lowest node. */
	@Override
	public void updateRessources(Graphics2D g) {
		if (g == null) {
			g = getViewGraphics();
		}
		Object header = getParentDoc() == null ? null : getOption("Display", "Height");
		double headerHeight = header instanceof Number n ? n.doubleValue() : 30;
		if (g != null) {
			computeDrawInfoDimension(g);
			headerHeight = Math.max(headerHeight, _drawTxt.getHeight());
			_width = Math.max(_width, _drawTxt.getWidth());
		}
		double bottom = _y + headerHeight;
		for (EToolNode node : getNodes()) {
			bottom = Math.max(bottom, node.getY() + node.getHeight());
		}
		_height = bottom - _y;
		_headerHeight = headerHeight;
		_drawTxt.setCoord(_x, _y);
		super.updateRessources(g);
	}

	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		getShapePaintCfg(0).drawAndFillShape(g, new Rectangle2D.Double(_x, _y, _width, _height), true);
		drawInfo(g, drawingInfo);
	}
}
