/*
 * Shows a data logical as a fixed 30 by 20 symbol with its text centred beneath it. A click on an
 * empty place centres the symbol on the press point and creates the graph at release; when the
 * press hit a graph, the base tool handles it. updateRessources resets the size each time, places
 * the text and widens the selection bounds to cover the text.
 */
package Cvt.Graphic;

import Cvt.Document;
import Cvt.Logical.Logical;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * A data (variable or constant) shown on a page: a symbol box with its text under it. Subclasses
 * draw the symbol of their logical (doDraw with the logical).
 */
public abstract class ToolData extends ToolDraw {

    public static final String OPTION_KEY = "Localdata";
    protected static final double SYMBOL_WIDTH = 30;
    protected static final double SYMBOL_HEIGHT = 20;

    protected ToolData() {
        super();
        _width = SYMBOL_WIDTH;
        _height = SYMBOL_HEIGHT;
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    protected String getXMLType() {
        return "data";
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    /** Draws the symbol of the data and its text. */
    protected abstract void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo);

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        Logical log = getLogical();
        // Nothing is drawn for a graph with no logical.
        if (log != null) {
            doDraw(g, log, drawingInfo);
        }
    }

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        super.onCreatePress(e, doc, g);
        if (_selectGraph == null) {
            m_ParentDoc = doc;
            // Centres the symbol on the click: a press at (100, 60) puts its corner at (85, 50).
            _x = e.getX() - SYMBOL_WIDTH / 2;
            _y = e.getY() - SYMBOL_HEIGHT / 2;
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

    @Override
    public void updateRessources(Graphics2D g) {
        // Forced back on each layout, which keeps the symbol size fixed even after a resize.
        _width = SYMBOL_WIDTH;
        _height = SYMBOL_HEIGHT;
        m_alignBounds.setRect(_x, _y, _width, _height);
        _drawTxt.setBorder(1);
        if (g == null && getParentDoc() != null && getParentPage() != null) {
            g = getViewGraphics();
        }
        if (g != null) {
            computeDrawInfoDimension(g);
        }
        // The text is centred under the symbol with a gap of 2: a text 50 wide under a symbol at
        // x=85 starts at x=75.
        _drawTxt.setCoord(_x + (_width - _drawTxt.getWidth()) / 2, _y + _height + 2);
        // The selection covers the wider of symbol and text, grown by half a heat point on each
        // side.
        double x = Math.min(_x, _drawTxt.getX());
        double w = Math.max(_width, _drawTxt.getWidth());
        _boundsSelect.setRect(x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2, w + getWidthHeatPoint(),
                _height + 2 + _drawTxt.getHeight() + getWidthHeatPoint());
        refreshHeatPoint();
    }
}
