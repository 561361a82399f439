/*
 * Draws a straight line between the two points in _pts, styled by the graph's line configuration.
 * updateRessources sets the alignment bounds from the points, and getBounds pads them by the
 * tolerance plus the arrow height. To draw a line with the mouse, a press on empty space records
 * the start, each drag redraws a rubber line in XOR mode, and the release creates a styled clone
 * through an undoable CmdCreateShape. The ends are saved and read as the attributes x1, y1, x2 and
 * y2.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateShape;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.View;

import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A line drawn on the page between two points, with the line style of the graph (arrows...).
 * As a tool, a press and a drag give its two ends.
 */
public class ToolLine extends AbstractToolLine {

    public static final String OPTION_KEY = "Line";
    /**
     * The same 4-pixel distance sets the hit tolerance, part of the bounds margin and the shortest
     * drag that creates a line.
     */
    private static final double TOLERANCE = 4;

    /**
     * There are always exactly two points; copy and readExternalXML use only indexes 0 and 1.
     */
    private final List<Point2D> _pts = new ArrayList<>();
    /**
     * Null while no line is being drawn, which makes drag and release fall back to the base tool
     * handling.
     */
    private Point2D _pressPoint;
    private Point2D _dragPoint;

    public ToolLine() {
        _pts.add(new Point2D.Double());
        // The default line is horizontal and 100 long.
        _pts.add(new Point2D.Double(100, 0));
    }

    @Override
    public Object clone() {
        ToolLine l = new ToolLine();
        l.copy(this);
        return l;
    }

    @Override
    public void copy(ToolGraph src) {
        super.copy(src);
        ToolLine line = (ToolLine) src;
        // Coordinates are copied into this line's own points, so the two lines never share a
        // Point2D.
        for (int i = 0; i < 2; i++) {
            _pts.get(i).setLocation(line._pts.get(i));
        }
    }

    @Override
    public List<? extends Point2D> getLinePoints() {
        // The live list is returned, so changing a point moves the line.
        return _pts;
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    protected String getXMLType() {
        return "line";
    }

    @Override
    public boolean isPropertiesModificable() {
        return false;
    }

    @Override
    public void updateRessources(Graphics2D g) {
        // Starting from the first point and adding the second keeps the width and height positive:
        // (50,40) and (10,0) give x 10, y 0, width 40, height 40.
        Rectangle2D r = new Rectangle2D.Double(_pts.get(0).getX(), _pts.get(0).getY(), 0, 0);
        r.add(_pts.get(1));
        m_alignBounds.setRect(r);
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        drawLine(g, drawingInfo, getConfiguration());
    }

    @Override
    public void drawRectSelect(Graphics2D g, DrawingInfos drawingInfo) {
        g.setColor(Color.black);
        for (Point2D pt : _pts) {
            g.fill(new Rectangle2D.Double(pt.getX() - 3, pt.getY() - 3, 6, 6));
        }
    }

    @Override
    public boolean intersect(Rectangle rect) {
        return getBounds(true).intersects(rect);
    }

    @Override
    public String getInfo(Graphics2D g) {
        return "";
    }

    @Override
    public void translate(double dx, double dy, boolean relative) {
        // A line in a glue moves only through relative translations.
        if (isInGlue() && !relative) {
            return;
        }
        for (Point2D pt : _pts) {
            pt.setLocation(pt.getX() + dx, pt.getY() + dy);
        }
        updateRessources(null);
    }

    @Override
    public int getHeatPoint(MouseEvent e) {
        // The whole line acts as one heat point, selected within 4 pixels of it.
        return inside(e.getX(), e.getY()) ? Selected : NoSelect;
    }

    @Override
    public void drawForModifyHeatPoint(int heatPointID, int dx, int dy, Graphics2D g) {
        g.setXORMode(Color.white);
        // In XOR mode, drawing the last offset again erases it, and oldDx and oldDy remember that
        // offset between calls; a zero offset means there is nothing to erase.
        if (oldDx != 0 || oldDy != 0) {
            g.draw(new Line2D.Double(_pts.get(0).getX() + oldDx, _pts.get(0).getY() + oldDy, _pts.get(1).getX() + oldDx, _pts.get(1).getY() + oldDy));
        }
        oldDx = dx;
        oldDy = dy;
        g.draw(new Line2D.Double(_pts.get(0).getX() + dx, _pts.get(0).getY() + dy, _pts.get(1).getX() + dx, _pts.get(1).getY() + dy));
        g.setPaintMode();
    }

    @Override
    public void modifyHeatPoint(int heatPointID, int dx, int dy) {
    }

    @Override
    public boolean inside(double x, double y) {
        return distance(x, y) <= TOLERANCE;
    }

    @Override
    public boolean includeIn(int x, int y, int w, int h) {
        // True when the rectangle crosses the segment anywhere, not only when it contains the
        // whole line.
        return new Rectangle2D.Double(x, y, w, h).intersectsLine(new Line2D.Double(_pts.get(0), _pts.get(1)));
    }

    @Override
    public Rectangle2D getBounds(boolean includeInfo) {
        // With arrow height 6 the margin is 10, so the line (10,0)-(50,40) gives bounds (0,-10) of
        // size 60 by 60.
        double m = TOLERANCE + getConfiguration().getArrowHeight();
        Rectangle2D r = m_alignBounds;
        return new Rectangle2D.Double(r.getX() - m, r.getY() - m, r.getWidth() + 2 * m, r.getHeight() + 2 * m);
    }

    @Override
    public Point2D getCoord() {
        // A copy is returned, so the caller cannot move the line through it.
        return (Point2D) _pts.get(0).clone();
    }

    @Override
    public boolean setCoord(double x, double y) {
        // The whole line moves so that its first point lands on (x,y), keeping its length and
        // direction; relative is true so glued lines move too.
        translate(x - _pts.get(0).getX(), y - _pts.get(0).getY(), true);
        return true;
    }

    @Override
    public boolean setCoord(Point2D coord) {
        return setCoord(coord.getX(), coord.getY());
    }

    // ------------------------------------------------------------- creation with the mouse

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        super.onCreatePress(e, doc, g);
        // super.onCreatePress sets _selectGraph; a line is started only when the press hits no
        // graph.
        _pressPoint = _selectGraph == null ? new Point2D.Double(e.getX(), e.getY()) : null;
        _dragPoint = null;
    }

    @Override
    public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
        if (_pressPoint == null) {
            super.onCreateDrag(e, doc, g);
            return;
        }
        View view = doc.getAppl().getView();
        // XOR against the view background means drawing the same segment twice leaves the screen
        // unchanged.
        g.setXORMode(view == null ? Color.white : view.getBackground());
        g.setColor(Color.black);
        // The previous rubber segment is erased before the new one is drawn.
        if (_dragPoint != null) {
            ((Graphics2D) g).draw(new Line2D.Double(_pressPoint, _dragPoint));
        }
        _dragPoint = new Point2D.Double(e.getX(), e.getY());
        ((Graphics2D) g).draw(new Line2D.Double(_pressPoint, _dragPoint));
        g.setPaintMode();
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        if (_pressPoint == null) {
            super.onCreateRelease(e, doc, g);
            return;
        }
        Point2D end = new Point2D.Double(e.getX(), e.getY());
        // A release within 4 pixels of the press is a click and creates nothing.
        if (end.distance(_pressPoint) > TOLERANCE) {
            ToolLine line = (ToolLine) clone();
            // The clone keeps this tool's style; its document and page are set before the command
            // adds it.
            line.m_ParentDoc = doc;
            line.m_ParentPage = doc.getCurrentPage();
            line._pts.get(0).setLocation(_pressPoint);
            line._pts.get(1).setLocation(end);
            Command cmd = new CmdCreateShape(doc, line);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
        }
        // Resetting ends the creation, so the next drag without a new press goes to the base
        // handling.
        _pressPoint = null;
        _dragPoint = null;
        View view = doc.getAppl().getView();
        if (view != null) {
            // A repaint clears whatever the XOR drawing left behind.
            view.updateAllView();
        }
    }

    // ------------------------------------------------------------- file

    @Override
    protected void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        out.write(" x1=\"" + _pts.get(0).getX() + "\" y1=\"" + _pts.get(0).getY() + "\" x2=\"" + _pts.get(1).getX() + "\" y2=\"" + _pts.get(1).getY() + "\"");
    }

    @Override
    public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException {
        try {
            // A missing or non-numeric attribute raises a runtime exception, which becomes a
            // SAXParseException at the reader's location.
            _pts.get(0).setLocation(Double.parseDouble(map.get("x1").toString()), Double.parseDouble(map.get("y1").toString()));
            _pts.get(1).setLocation(Double.parseDouble(map.get("x2").toString()), Double.parseDouble(map.get("y2").toString()));
        } catch (RuntimeException e) {
            throw new SAXParseException("Invalid line", helper.getLocator());
        }
        // The base attributes are read only after both points parse.
        super.readExternalXML(map, helper);
    }
}
