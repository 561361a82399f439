package Cvt.Graphic;

import Cvt.Document;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * A round node of a net (a place): an ellipse of getArcWidth x getArcHeight (times the element
 * zoom) with its text under it. Links join it on its outline. A node repeated by reports is a
 * reference, drawn with an inner ring _renvoiOffsetY inside its outline.
 */
public abstract class ToolNodeNet extends ToolNodeAbstract {

    protected int _arcWidth;
    protected int _arcHeight;
    /** Inset of the inner ring of a reference, 0 otherwise. */
    protected int _renvoiOffsetY = 0;

    protected ToolNodeNet() {
        super();
    }

    protected abstract int getArcWidth();

    protected abstract int getArcHeight();

    /** Width of the ring drawn when the node is reported. */
    protected abstract int getReportWidth();

    @Override
    public void initialize() {
        super.initialize();
        _arcWidth = getArcWidth();
        _arcHeight = getArcHeight();
        _width = _arcWidth;
        _height = _arcHeight;
    }

    /** Whether reports repeat this node. */
    public boolean isReference() {
        for (NodeObserver obs : getObservers()) {
            if (obs instanceof ToolReport) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        super.onCreatePress(e, doc, g);
        if (_selectGraph == null) {
            m_ParentDoc = doc;
            double zoom = getZoomElement();
            _x = e.getX() - getArcWidth() * zoom / 2;
            _y = e.getY() - getArcHeight() * zoom / 2;
        }
    }

    @Override
    public void updateRessources(Graphics2D g) {
        double zoom = getParentDoc() == null ? 1 : getZoomElement();
        _arcWidth = (int) (getArcWidth() * zoom);
        _arcHeight = (int) (getArcHeight() * zoom);
        _renvoiOffsetY = isReference() ? getReportWidth() + 1 : 0;
        m_alignBounds.setRect(_x, _y, _arcWidth, _arcHeight);
        _drawTxt.setBorder(1);
        _drawTxt.setInterLine(1);
        if (g == null && getParentDoc() != null && getParentPage() != null) {
            g = getViewGraphics();
        }
        if (g != null) {
            computeDrawInfoDimension(g);
        }
        double txtWidth = _drawTxt.getWidth();
        _drawTxt.setCoord(_x + (_arcWidth - txtWidth) / 2, _y + _arcHeight + 2);
        _width = Math.max(_arcWidth, txtWidth);
        _height = _arcHeight + 2 + _drawTxt.getHeight();
        double x = Math.min(_x, _drawTxt.getX());
        _boundsSelect.setRect(x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2, _width + getWidthHeatPoint(), _height + getWidthHeatPoint());
        refreshHeatPoint();
        notifyObservers(1);
    }

    /** Point of the outline toward direction. */
    private Point2D getExternPoint(Point2D direction) {
        double cx = _x + _arcWidth / 2, cy = _y + _arcHeight / 2;
        double dx = direction.getX() - cx, dy = direction.getY() - cy;
        if (dx == 0 && dy == 0) {
            return new Point2D.Double(cx, cy);
        }
        double a = _arcWidth / 2, b = _arcHeight / 2;
        double t = 1 / Math.sqrt(dx * dx / (a * a) + dy * dy / (b * b));
        return new Point2D.Double(cx + dx * t, cy + dy * t);
    }

    @Override
    public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint) {
        Point2D toward = specPoint != null ? specPoint : askingLink.getDestination() == null ? null : askingLink.getDestination().getPtDst();
        return toward == null ? _pointSrc : getExternPoint(toward);
    }

    @Override
    public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint) {
        Point2D toward = specPoint != null ? specPoint : askingLink.getSource() == null ? null : askingLink.getSource().getPtSrc();
        return toward == null ? _pointDst : getExternPoint(toward);
    }
}
