/*
 * Gives box-shaped graphs their creation by mouse. The press records its point when it did not
 * land on a graph, the drag draws a rubber-band rectangle in XOR mode, and the release clones this
 * tool into a new graph on the current page. The new graph is added by the command from
 * getCreateCommand, which is run once and pushed for undo, and then all views are refreshed. When
 * the press hit a graph, each step goes to the base tool instead.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateShape;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.View;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

/**
 * A box drawn by the user: as a tool, a press on an empty place and a drag give its rectangle (a
 * simple click gives the default size), and the release creates it.
 */
abstract class ToolDrawShape extends ToolDraw {

    protected static final double DEFAULT_WIDTH = 100;
    protected static final double DEFAULT_HEIGHT = 50;
    /** Press point of a creation, null when the press was on a graph. */
    private int[] _pressPoint;
    /**
     * The last rectangle drawn during the drag, kept so it can be erased by drawing it again in
     * XOR mode.
     */
    private Rectangle2D _dragRect;

    protected ToolDrawShape() {
        super();
        _width = DEFAULT_WIDTH;
        _height = DEFAULT_HEIGHT;
    }

    @Override
    public boolean isPropertiesModificable() {
        return false;
    }

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        super.onCreatePress(e, doc, g);
        _pressPoint = _selectGraph == null ? new int[] { e.getX(), e.getY() } : null;
        _dragRect = null;
    }

    @Override
    public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
        if (_pressPoint == null) {
            super.onCreateDrag(e, doc, g);
            return;
        }
        View view = doc.getAppl().getView();
        // XOR against the background colour makes a second draw of the same rectangle erase it.
        g.setXORMode(view == null ? Color.white : view.getBackground());
        g.setColor(Color.black);
        if (_dragRect != null) {
            ((Graphics2D) g).draw(_dragRect);
        }
        _dragRect = rect(_pressPoint[0], _pressPoint[1], e.getX(), e.getY());
        ((Graphics2D) g).draw(_dragRect);
        g.setPaintMode();
    }

    /**
     * Turns two corners into a rectangle of non-negative size whichever way the mouse moved:
     * (50,40) to (10,10) gives x=10, y=10, 40 by 30.
     */
    private static Rectangle2D rect(int x1, int y1, int x2, int y2) {
        return new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        if (_pressPoint == null) {
            super.onCreateRelease(e, doc, g);
            return;
        }
        Rectangle2D r = rect(_pressPoint[0], _pressPoint[1], e.getX(), e.getY());
        // Cleared before creating so the next press starts a fresh gesture.
        _pressPoint = null;
        _dragRect = null;
        // The tool itself stays a template; the clone is the graph placed on the page.
        ToolDrawShape shape = (ToolDrawShape) clone();
        shape.m_ParentDoc = doc;
        shape.m_ParentPage = doc.getCurrentPage();
        // A drag wider and taller than 4 pixels sets the box; a smaller one counts as a click and
        // centres a default 100 by 50 box on it, so a click at (200,100) gives a corner at
        // (150,75).
        if (r.getWidth() > 4 && r.getHeight() > 4) {
            shape.setCoord(r.getX(), r.getY());
            shape.setWidth(r.getWidth());
            shape.setHeight(r.getHeight());
        } else {
            shape.setCoord(r.getX() - shape.getWidth() / 2, r.getY() - shape.getHeight() / 2);
        }
        Command cmd = shape.getCreateCommand(doc);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
        View view = doc.getAppl().getView();
        if (view != null) {
            view.updateAllView();
        }
    }

    /** The command adding this new graph to the current page. */
    protected Command getCreateCommand(Document doc) {
        // Subclasses that carry a logical override this to create the logical together with the
        // graph.
        return new CmdCreateShape(doc, this);
    }

    @Override
    public String getInfo(Graphics2D g) {
        return "";
    }
}
