/*
 * Lays out and positions a node drawn as a rectangle, with its text label and observed icons
 * stacked below it; subclasses supply the rectangle size and the icon block size. On creation, a
 * mouse press centres the rectangle on the pointer and the release creates the node in the
 * document, unless a selection already exists, in which case the parent handles both events.
 * updateRessources recomputes the alignment rectangle, label position, overall size and selection
 * bounds. It then moves the link points to the middle of the rectangle's right and left edges.
 */
package Cvt.Graphic;

import Cvt.Document;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/** Base class of rectangle nodes
 *
 */
public abstract class ToolNodeRect extends ToolNodeAbstract {
    
    /**
     * Vertical gap between the bottom of the rectangle and the icon block; it is added to the icon
     * height to give the label's offset.
     */
    protected static final double INSET = 2;
    
    /**
     * Rectangle size copied from the abstract getters on each updateRessources; the whole node
     * size in _width/_height also covers the label and icons.
     */
    protected double _rectWidth;
    protected double _rectHeight;
    
    public ToolNodeRect() {
        initialize();
    }
    
    @Override
    public boolean isPropertiesModificable() { return true; }
    
    @Override
    public void onCreatePress(MouseEvent e,Document doc,Graphics g) {
        super.onCreatePress(e,doc,g);
        // Positionnement de la création
        if ( _selectGraph == null ) {
            m_ParentDoc    = doc;
            _x               = e.getX() - getRectWidth()  / 2;
            _y               = e.getY() - getRectHeight() / 2;
        }//if
    }//onCreatePress(e,g)
    @Override
    public void onCreateRelease(MouseEvent e,Document doc,Graphics g) {
        if ( _selectGraph == null ) {
            create(doc);
        } else {
            super.onCreateRelease(e,doc,g);
        }//if..else
    }//onCreateRelease(e,doc,g)
    
    protected abstract double getRectWidth();
    protected abstract double getRectHeight();
    
    @Override
    public void updateRessources(Graphics2D g) {
        _rectWidth  = getRectWidth();
        _rectHeight = getRectHeight();
        m_alignBounds.setRect(_x, _y, _rectWidth, _rectHeight);
        
        if ( isInfoSizeFixed() ) {
            _drawTxt.forceWidth(getInfoWidth());
        } else {
            _drawTxt.forceWidth(-1);
        }//if..else
        _drawTxt.setBorder(1);
        _drawTxt.setInterLine(1);
        
        // Calcul de la taille du texte avec le contexte graphique de la vue si besoin
        if ( g == null ) g = getViewGraphics();
        // The label is measured only when some graphics context is available; otherwise _drawTxt
        // keeps its current size.
        if ( g != null ) computeDrawInfoDimension(g);
        
        // Calcul d'une insertion apres le rectangle, la hauteur des icones et la taille de l'affichage
        int    drawTextWidth  = (int)_drawTxt.getWidth();
        Dimension2D iconsDim = getObervedIconDimension();
        double    totalHInset  = INSET + iconsDim.getHeight();
        
        // Label is centred under the rectangle, below the icon block. With a 40x30 rectangle at
        // (100,50), a 60-wide label and 16-high icons, it goes to (90,98).
        _drawTxt.setCoord(
                    _x + (_rectWidth  - drawTextWidth) / 2,
                    _y +  _rectHeight + totalHInset
        );
        // Taille totale du node
        _width  = (int)Math.max(drawTextWidth,iconsDim.getWidth());
        // Node width is the widest of label, icons and rectangle; the height stacks rectangle,
        // gap, icons and label.
        _width  = (int)Math.max(_width,_rectWidth);
        _height = _rectHeight + totalHInset + _drawTxt.getHeight();
        
        // Mise a jour des rectangles
        int x = (int)Math.min(_drawTxt.getX(),_x);
        // Selection bounds start at whichever of label or rectangle is further left and grow by
        // half a handle width on every side, so handles on the border stay inside.
        _boundsSelect.setRect(x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2, _width + getWidthHeatPoint(), _height + getWidthHeatPoint());
        refreshHeatPoint();
        notifyObservers(1);
    }//updateRessources()
    
    protected abstract Dimension2D getObervedIconDimension();

    @Override
    public void refreshHeatPoint() {
        super.refreshHeatPoint();
        // Link points are created lazily, then placed one pixel outside the rectangle: the source
        // at the right edge middle, the destination at the left edge middle.
        if ( _pointSrc  == null    ) 
        	_pointSrc = new Point2D.Double();
        _pointSrc.setLocation(
            m_alignBounds.getMaxX() + 1,
            m_alignBounds.getCenterY()
        );
        if ( _pointDst  == null ) 
        	_pointDst = new Point2D.Double();
        _pointDst.setLocation(
            m_alignBounds.getMinX() - 1,
            m_alignBounds.getCenterY()
        );
    }//refreshHeatPoint()
}
