/*
 * Draws an octagon inside the box of its superclass by cutting each corner, reusing the
 * superclass's drawing and hit testing through getShape.
 */
package Cvt.Graphic;

import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * An octagon drawn in its box on the page.
 */
public class ToolPolygon extends ToolRectangle {

    @Override
    public Object clone() {
        ToolPolygon p = new ToolPolygon();
        p.copy(this);
        return p;
    }

    @Override
    public String getOptionKey() {
        return "Polygon";
    }

    @Override
    protected String getXMLType() {
        return "polygon";
    }

    @Override
    protected Shape getShape() {
        // Each corner is cut by a quarter of the width and height. For a 40x20 box at (0,0), cw=10
        // and ch=5, so the top edge runs from (10,0) to (30,0).
        double cw = _width / 4, ch = _height / 4;
        Path2D p = new Path2D.Double();
        p.moveTo(_x + cw, _y);
        p.lineTo(_x + _width - cw, _y);
        p.lineTo(_x + _width, _y + ch);
        p.lineTo(_x + _width, _y + _height - ch);
        p.lineTo(_x + _width - cw, _y + _height);
        p.lineTo(_x + cw, _y + _height);
        p.lineTo(_x, _y + _height - ch);
        p.lineTo(_x, _y + ch);
        p.closePath();
        return p;
    }
}
