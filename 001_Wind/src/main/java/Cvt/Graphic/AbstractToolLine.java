package Cvt.Graphic;

import Cvt.Util.Draw.LinePaintConfiguration;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * A graph drawn as a line through points, with optional arrows at its ends. Its style is its own
 * configuration when one is set, otherwise the one of the options (key "LinkStyleCfg").
 */
public abstract class AbstractToolLine extends ToolGraph {

    protected LinePaintConfiguration _configuration;

    @Override
    public void copy(ToolGraph src) {
        super.copy(src);
        LinePaintConfiguration cfg = ((AbstractToolLine) src)._configuration;
        _configuration = cfg == null ? null : cfg.clone();
    }

    public LinePaintConfiguration getConfiguration() {
        if (_configuration != null) {
            return _configuration;
        }
        LinePaintConfiguration cfg = getParentDoc() == null ? null : (LinePaintConfiguration) getOption(getOptionKey(), "LinkStyleCfg");
        return cfg != null ? cfg : LinePaintConfiguration.DEFAULT_ARROW_CONFIGURATION;
    }

    /** The style given to this line, null when it draws with the style of the options. */
    public LinePaintConfiguration getOwnConfiguration() {
        return _configuration;
    }

    public void setConfiguration(LinePaintConfiguration configuration) {
        _configuration = configuration;
    }

    /** Back to the style of the options; the old own style is returned so it can be set back. */
    public LinePaintConfiguration resetLinePaintCfg() {
        LinePaintConfiguration old = _configuration;
        _configuration = null;
        return old;
    }

    /** The points the line goes through, first to last. */
    public abstract List<? extends Point2D> getLinePoints();

    protected void drawLine(Graphics2D g, DrawingInfos drawingInfo, LinePaintConfiguration config) {
        List<? extends Point2D> pts = getLinePoints();
        if (pts.size() < 2) {
            return;
        }
        Stroke old = g.getStroke();
        g.setColor(config.getColor());
        if (old instanceof BasicStroke bs && bs.getLineWidth() <= 1 && bs.getDashArray() == null) {
            g.setStroke(config.getStroke());
        }
        Path2D path = new Path2D.Double();
        path.moveTo(pts.get(0).getX(), pts.get(0).getY());
        for (int i = 1; i < pts.size(); i++) {
            path.lineTo(pts.get(i).getX(), pts.get(i).getY());
        }
        g.draw(path);
        g.setStroke(old);
        if (config.isArrowSrc()) {
            drawArrow(g, pts.get(1), pts.get(0), config);
        }
        if (config.isArrowDst()) {
            drawArrow(g, pts.get(pts.size() - 2), pts.get(pts.size() - 1), config);
        }
    }

    /** A filled arrow head at to, pointing away from from. */
    protected static void drawArrow(Graphics2D g, Point2D from, Point2D to, LinePaintConfiguration config) {
        double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
        double h = config.getArrowHeight(), w = config.getArrowWidth() / 2.0;
        double bx = to.getX() - h * Math.cos(angle), by = to.getY() - h * Math.sin(angle);
        Path2D arrow = new Path2D.Double();
        arrow.moveTo(to.getX(), to.getY());
        arrow.lineTo(bx + w * Math.sin(angle), by - w * Math.cos(angle));
        arrow.lineTo(bx - w * Math.sin(angle), by + w * Math.cos(angle));
        arrow.closePath();
        g.setColor(config.getColor());
        g.fill(arrow);
    }

    /** Fills arrow with a head of width w and length h at end, pointing away from begin. */
    public static void makeArrow(Polygon arrow, Point2D begin, Point2D end, int w, int h) {
        double angle = Math.atan2(end.getY() - begin.getY(), end.getX() - begin.getX());
        double bx = end.getX() - h * Math.cos(angle), by = end.getY() - h * Math.sin(angle);
        double hw = w / 2.0;
        arrow.reset();
        arrow.addPoint((int) Math.round(end.getX()), (int) Math.round(end.getY()));
        arrow.addPoint((int) Math.round(bx + hw * Math.sin(angle)), (int) Math.round(by - hw * Math.cos(angle)));
        arrow.addPoint((int) Math.round(bx - hw * Math.sin(angle)), (int) Math.round(by + hw * Math.cos(angle)));
    }

    /** Distance from (x, y) to the line. */
    public double distance(double x, double y) {
        List<? extends Point2D> pts = getLinePoints();
        double d = Double.MAX_VALUE;
        for (int i = 1; i < pts.size(); i++) {
            d = Math.min(d, Line2D.ptSegDist(pts.get(i - 1).getX(), pts.get(i - 1).getY(), pts.get(i).getX(), pts.get(i).getY(), x, y));
        }
        return d;
    }

    /** Point halfway along the line. */
    public Point2D getMiddlePoint() {
        List<? extends Point2D> pts = getLinePoints();
        if (pts.isEmpty()) {
            return new Point2D.Double();
        }
        double len = 0;
        for (int i = 1; i < pts.size(); i++) {
            len += pts.get(i - 1).distance(pts.get(i));
        }
        double half = len / 2;
        for (int i = 1; i < pts.size(); i++) {
            Point2D a = pts.get(i - 1), b = pts.get(i);
            double seg = a.distance(b);
            if (seg >= half && seg > 0) {
                double r = half / seg;
                return new Point2D.Double(a.getX() + (b.getX() - a.getX()) * r, a.getY() + (b.getY() - a.getY()) * r);
            }
            half -= seg;
        }
        return (Point2D) pts.get(pts.size() - 1).clone();
    }
}
