/*
 * Lets the user reshape a multi-point link with the mouse. getHeatPoint codes a hit as 100 plus
 * the index of an inner point, or 200 plus the index of a segment. While dragging,
 * drawForModifyHeatPoint shows XOR rubber lines from the neighbouring points. On release,
 * modifyHeatPoint turns the drag into a CmdLinkPoint that adds, moves or removes one entry of
 * _points. The command is run once and then added to the document's undo list.
 */
package Cvt.Graphic;

import Cvt.Cmd.Command;
import Cvt.Document;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A link through points placed by the user. When the link is selected, dragging one of its points
 * (heat point 100 + index) moves it, dragging a segment (heat point 200 + index of the segment)
 * adds a point there, and a point dragged back onto the line between its neighbours is removed.
 * Each change is an undoable command.
 */
public abstract class ToolLinkPoly extends ToolLink {

    /**
     * An id at or above HEAT_POINT_CREATE names a segment, an id from HEAT_POINT_MOVE up names a
     * point, and lower ids go to the superclass.
     */
    protected static final int HEAT_POINT_MOVE = 100;
    protected static final int HEAT_POINT_CREATE = 200;
    /** Size of the square drawn on the points of a selected link. */
    private static final double POINT_SIZE = 6;

    protected ToolLinkPoly() {
        super();
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public int getHeatPoint(MouseEvent e) {
        if (isSelected()) {
            // Inner points are tested before segments, so a click near a point moves that point
            // instead of adding a new one beside it; the two ends are skipped.
            for (int i = 1; i < _points.size() - 1; i++) {
                if (_points.get(i).distance(e.getX(), e.getY()) <= POINT_SIZE) {
                    return HEAT_POINT_MOVE + i;
                }
            }
            for (int i = 1; i < _points.size(); i++) {
                Point2D a = _points.get(i - 1), b = _points.get(i);
                if (Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), e.getX(), e.getY()) <= LINE_TOLERANCE) {
                    // Segment i-1 joins points i-1 and i, so a hit between points 2 and 3 returns
                    // 202.
                    return HEAT_POINT_CREATE + i - 1;
                }
            }
        }
        return super.getHeatPoint(e);
    }

    /**
     * Point dragged by the heat point: an existing point between the ends (move), otherwise the
     * position where a point is added (the segment before the index).
     */
    private Point2D getDraggedPoint(int id) {
        // A new point starts at the middle of its segment: a=(0,0) and b=(10,4) give (5,2), and
        // the drag offset is added to that.
        if (id >= HEAT_POINT_CREATE) {
            int seg = id - HEAT_POINT_CREATE;
            Point2D a = _points.get(seg), b = _points.get(seg + 1);
            return new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
        }
        int idx = id - HEAT_POINT_MOVE;
        if (idx > 0 && idx < _points.size() - 1) {
            // This returns the stored point itself, not a copy, so callers copy it before a move
            // changes it in place.
            return _points.get(idx);
        }
        Point2D a = _points.get(Math.max(0, idx - 1)), b = _points.get(Math.min(_points.size() - 1, idx));
        return new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
    }

    @Override
    public void drawForModifyHeatPoint(int id, int dx, int dy, Graphics2D g) {
        if (id < HEAT_POINT_MOVE) {
            return;
        }
        // In XOR mode a line drawn twice cancels out, so the lines for the previous offset are
        // drawn again to erase them before the new ones appear.
        g.setXORMode(Color.white);
        g.setColor(Color.black);
        if (oldDx != 0 || oldDy != 0) {
            drawDraggedLines(id, oldDx, oldDy, g);
        }
        oldDx = dx;
        oldDy = dy;
        if (oldDx != 0 || oldDy != 0) {
            drawDraggedLines(id, oldDx, oldDy, g);
        }
        g.setPaintMode();
    }

    private void drawDraggedLines(int id, int dx, int dy, Graphics2D g) {
        Point2D pt = getDraggedPoint(id);
        int before, after;
        if (id >= HEAT_POINT_CREATE) {
            before = id - HEAT_POINT_CREATE;
            after = before + 1;
        } else {
            int idx = id - HEAT_POINT_MOVE;
            before = idx - 1;
            after = idx > 0 && idx < _points.size() - 1 ? idx + 1 : idx;
        }
        // The rubber lines run from the point before, through the dragged position, to the point
        // after; for a segment, these are the segment's own two ends.
        double x = pt.getX() + dx, y = pt.getY() + dy;
        Point2D a = _points.get(Math.max(0, before)), b = _points.get(Math.min(_points.size() - 1, after));
        g.draw(new Line2D.Double(a.getX(), a.getY(), x, y));
        g.draw(new Line2D.Double(x, y, b.getX(), b.getY()));
    }

    @Override
    public void modifyHeatPoint(int id, int dx, int dy) {
        // Resetting here keeps the next drag from XOR-erasing lines left over from this one.
        oldDx = 0;
        oldDy = 0;
        // A zero offset creates no command, so a click without a drag changes nothing.
        if (id < HEAT_POINT_MOVE || (dx == 0 && dy == 0)) {
            return;
        }
        Point2D pt = getDraggedPoint(id);
        Point2D newPt = new Point2D.Double(pt.getX() + dx, pt.getY() + dy);
        Command cmd;
        int idx = id - HEAT_POINT_MOVE;
        if (id < HEAT_POINT_CREATE && idx > 0 && idx < _points.size() - 1) {
            Point2D prev = _points.get(idx - 1), next = _points.get(idx + 1);
            // A point dropped within LINE_TOLERANCE of the straight line between its neighbours is
            // removed: with neighbours (0,0) and (10,0), a drop at (5,1) removes it when
            // LINE_TOLERANCE is at least 1.
            if (Line2D.ptSegDist(prev.getX(), prev.getY(), next.getX(), next.getY(), newPt.getX(), newPt.getY()) <= LINE_TOLERANCE) {
                cmd = getCmdModifyHeatPointRemove(idx, new Point2D.Double(pt.getX(), pt.getY()));
            } else {
                // The original is copied because the move command changes the stored point in
                // place, and undo needs the old location.
                cmd = getCmdModifyHeatPointMove(idx, newPt, new Point2D.Double(pt.getX(), pt.getY()));
            }
        } else {
            // Segment 200+s inserts after its first end, at index s+1; for example, 202 inserts at
            // 3, between the old points 2 and 3.
            int insertAt = id >= HEAT_POINT_CREATE ? id - HEAT_POINT_CREATE + 1 : Math.max(1, idx);
            cmd = getCmdModifyHeatPointCreate(insertAt, newPt);
        }
        Document doc = getParentDoc();
        // firstdo applies the change now, and the command is then kept so it can be undone.
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    /**
     * These factories are protected, so a subclass may return its own command.
     */
    protected Command getCmdModifyHeatPointCreate(int idx, Point2D ptAdjusted) {
        return new CmdLinkPoint(getParentDoc(), this, idx, null, ptAdjusted);
    }

    protected Command getCmdModifyHeatPointMove(int idx, Point2D ptAdjusted, Point2D ptOriginal) {
        return new CmdLinkPoint(getParentDoc(), this, idx, ptOriginal, ptAdjusted);
    }

    protected Command getCmdModifyHeatPointRemove(int idx, Point2D ptOriginal) {
        return new CmdLinkPoint(getParentDoc(), this, idx, ptOriginal, null);
    }

    @Override
    public void drawRectSelect(Graphics2D g, DrawingInfos drawingInfo) {
        g.setColor(Color.black);
        // The two ends are drawn as outlined squares and the inner points as filled ones, each
        // POINT_SIZE wide and centred on its point.
        for (int i = 0; i < _points.size(); i++) {
            Point2D pt = _points.get(i);
            Rectangle2D r = new Rectangle2D.Double(pt.getX() - POINT_SIZE / 2, pt.getY() - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE);
            if (i == 0 || i == _points.size() - 1) {
                g.draw(r);
            } else {
                g.fill(r);
            }
        }
    }

    /**
     * Adds (old null), moves, or removes (new null) the point idx of a link.
     */
    static class CmdLinkPoint extends Command {
        private final ToolLinkPoly _link;
        private final int _idx;
        /**
         * A null _old means an added point, a null _new means a removed one, and both set means a
         * move.
         */
        private final Point2D _old;
        private final Point2D _new;

        CmdLinkPoint(Document doc, ToolLinkPoly link, int idx, Point2D oldPt, Point2D newPt) {
            super(doc);
            _link = link;
            _idx = idx;
            _old = oldPt;
            _new = newPt;
        }

        @Override
        public boolean isUndoable() {
            return true;
        }

        @Override
        public void firstdo() {
            redo();
        }

        private void set(Point2D from, Point2D to) {
            // Bounds are added to the clip both before and after the change, so the old outline
            // and the new one are both repainted.
            addClipArea(_link.getBounds(true));
            if (from == null) {
                _link._points.add(_idx, new LinkPoint(to));
            } else if (to == null) {
                _link._points.remove(_idx);
            } else {
                _link._points.get(_idx).setLocation(to);
            }
            // Resources are refreshed before the new bounds are read on the next line.
            _link.updateRessources(null);
            addClipArea(_link.getBounds(true));
            _doc.setModified(true);
            refresh();
        }

        @Override
        public void redo() {
            set(_old, _new);
        }

        /**
         * Undo swaps the points: undoing an add removes point _idx, undoing a remove puts _old
         * back at _idx, and undoing a move restores the location of _old.
         */
        @Override
        public void undo() {
            set(_new, _old);
        }
    }
}
