/*
 * Paints small vector glyphs for drawing tools: a rectangle, circle, flattened ellipse, zig-zag
 * arrow, eight-point polygon or outlined cross. The shape is fixed by the type passed at
 * construction, and the icon is square, by default at the application icon size. Painting happens
 * only on a Graphics2D, in black when the component is enabled and light grey when it is not, with
 * antialiasing on. Most shapes are fitted to a rectangle inset by one pixel; an unknown type draws
 * nothing.
 */
package Cvt.Graphic;

import Cvt.ApplFrame;
import Cvt.Res.Icon.CvtIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ToolPaintIcon extends CvtIcon {
    
    /**
     * Type codes picked by the switch in paintIcon.
     */
    public static final int TYPE_LINE      = 1;
    public static final int TYPE_RECTANGLE = 2;
    public static final int TYPE_CIRCLE    = 3;
    public static final int TYPE_ELLIPSE   = 4;
    public static final int TYPE_POLYGON   = 5;
    public static final int TYPE_CROSS     = 6;
    
    /**
     * Reused inset rectangle, overwritten on every paint.
     */
    private Rectangle2D _rect = new Rectangle2D.Double();
    private int        _type;
    
    /** Creates a new instance of ToolPaintIcon */
    public ToolPaintIcon(int type) {
        // Uses the application icon size for both width and height.
        this(type,ApplFrame.getIconSize());
    }//ToolPaintIcon()
    
    public ToolPaintIcon(int type,int size) {
        super(size,size);
        _type = type;
    }//ToolPaintIcon()
    
    @Override
    public void paintIcon(Component c,Graphics g,int x,int y) {
    	// Painting is skipped entirely for a Graphics that is not a Graphics2D.
    	if ( g instanceof Graphics2D ) {
    		Graphics2D g2d = (Graphics2D) g;
	        if ( c.isEnabled() )
	            g2d.setColor(Color.BLACK);
	        else
	            g2d.setColor(Color.LIGHT_GRAY);
	        
	        // One-pixel inset on each side: a 16x16 icon at (x,y) draws inside 14x14 starting at
	        // (x+1,y+1).
	        _rect.setRect(x+1,y+1,getIconWidth() - 2,getIconHeight() - 2);
	        AntiAliasingUtility.setAA(g2d,true,true);
	        switch( _type ) {
	            case TYPE_RECTANGLE : {
	                g2d.draw(_rect);
	                break;
	            }//TYPE_RECTANGLE
	            case TYPE_CIRCLE : {
	                g2d.draw( new Ellipse2D.Double(_rect.getMinX(),_rect.getMinY(),_rect.getWidth(),_rect.getHeight()) );
	                break;
	            }//TYPE_CIRCLE
	            case TYPE_ELLIPSE : {
	                // Ellipse is half the inset height and centred vertically. For a 16-pixel icon
	                // it is 7 high and starts at y + 4.5.
	                double height = _rect.getHeight() / 2;
	                double    yCenter     = _rect.getCenterY() - height / 2;
	                
	                g2d.draw( new Ellipse2D.Double(_rect.getMinX(),yCenter,_rect.getWidth(),height) );
	                break;
	            }//TYPE_ELLIPSE
	            case TYPE_LINE : {
	                // Three connected segments: from the corner down to the bottom centre, up to
	                // the top, then to the right middle, where an arrowhead is filled along the
	                // last segment.
	                Point2D.Double begin = new Point2D.Double(x,y);
	                Point2D.Double end   = new Point2D.Double(_rect.getCenterX(),_rect.getMaxY());
	                g2d.draw( new Line2D.Double(begin,end) );
	                
	                begin = end;
	                end   = new Point2D.Double(_rect.getCenterX(),y);
	                g2d.draw( new Line2D.Double(begin,end) );
	                
	                begin = end;
	                end   = new Point2D.Double(_rect.getMaxX(),_rect.getCenterY());
	                g2d.draw( new Line2D.Double(begin,end) );
	                
	                Polygon arrow = new Polygon();
	                AbstractToolLine.makeArrow(arrow,begin,end,4,5);
	                g2d.fillPolygon(arrow);
	                
	                break;
	            }//TYPE_LINE
	            case TYPE_POLYGON : {
	                // Eight vertices traced in order as one closed outline mixing rectangle
	                // corners, mid points and two points offset by 5 pixels.
	                int[] listX = new int[8];
	                listX[0] = (int)_rect.getCenterX();
	                listX[1] = (int)( _rect.getCenterX()+5 );
	                listX[2] = (int)_rect.getMaxX();
	                listX[3] = (int)_rect.getMaxX();
	                listX[4] = (int)_rect.getCenterX();
	                listX[5] = (int)_rect.getMinX();
	                listX[6] = (int)_rect.getMinX();
	                listX[7] = (int)( ( x + _rect.getMaxX() ) / 2 );
	                
	                int[] listY = new int[8];
	                listY[0] = (int)_rect.getMinY();
	                listY[1] = (int)( _rect.getMinY()+5 );
	                listY[2] = (int)_rect.getMinY();
	                listY[3] = (int)_rect.getMaxY();
	                listY[4] = (int)( _rect.getCenterY()+5 );
	                listY[5] = (int)_rect.getMaxY();
	                listY[6] = (int)_rect.getCenterY();
	                listY[7] = (int)_rect.getCenterY();
	                
	                g2d.drawPolygon(listX,listY,listX.length);
	                break;
	            }//TYPE_POLYGON
	            case TYPE_CROSS : {
	                // Arms are 6 wide; each vertex sits half of that, 3 pixels, away from a corner
	                // or the centre, and the twelve points alternate between corner notches and
	                // centre notches to outline an X.
	                double thickness = 6;
	                int[] xList = new int[12];
	                xList[0] = (int)( x + thickness / 2 );
	                xList[1] = x + _w / 2;
	                xList[2] = (int)( x + _w - thickness / 2 );
	                xList[3] = x + _w;
	                xList[4] = (int)( x + _w / 2 + thickness / 2 );
	                xList[5] = x + _w;
	                xList[6] = (int)( x + _w - thickness / 2 );
	                xList[7] = x + _w / 2;
	                xList[8] = (int)( x + thickness / 2 );
	                xList[9] = x;
	                xList[10] = (int)( x + _w / 2 - thickness / 2 );
	                xList[11] = x;
	                
	                int[] yList = new int[12];
	                yList[0] = y;
	                yList[1] = (int)( y + _h / 2 - thickness / 2 );
	                yList[2] = y;
	                yList[3] = (int)( y + thickness / 2 );
	                yList[4] = y + _h / 2;
	                yList[5] = (int)( y + _h - thickness / 2 );
	                yList[6] = y + _h;
	                yList[7] = (int)( y + _h / 2 + thickness / 2 );
	                yList[8] = y + _h;
	                yList[9] = (int)( y + _h - thickness / 2 );
	                yList[10] = y + _h / 2;
	                yList[11] = (int)( y + thickness / 2 );
	                
	                g2d.drawPolygon(xList,yList,xList.length);
	                break;
	            }//TYPE_CROSS
	        }//switch
    	}//if
    }//paintIcon()
}//class ToolPaintIcon
