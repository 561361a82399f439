package Cvt.Graphic;

import Cvt.Document;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Dimension2D;

/**
 * Base of the boxed nodes that may show, under them, the icons of the graphs observing them.
 */
public abstract class ToolNodeAbstract extends ToolNode {

    protected ToolNodeAbstract() {
        super();
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    /** A release of the creation mode out of any graph creates the node where the press put it. */
    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        if (_selectGraph == null) {
            create(doc);
        } else {
            super.onCreateRelease(e, doc, g);
        }
    }

    /** Size taken under the node by the icons of its observers (none by default). */
    protected Dimension2D getObervedIconDimension() {
        return new java.awt.Dimension(0, 0);
    }

    /** Draws the box of the node (its align bounds), then its text. */
    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        getShapePaintCfg(BASE_CONFIG_ID).drawAndFillRectangle(g, m_alignBounds.getX(), m_alignBounds.getY(),
                m_alignBounds.getWidth(), m_alignBounds.getHeight(), true);
        drawInfo(g, drawingInfo);
    }
}
