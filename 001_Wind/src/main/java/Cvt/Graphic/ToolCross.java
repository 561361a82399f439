/*
 * Draws a cross made of the two diagonals of its box, using the rectangle graph's drawing but with
 * a path shape.
 */
package Cvt.Graphic;

import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * A cross (the two diagonals of its box) drawn on the page.
 */
public class ToolCross extends ToolRectangle {

    @Override
    public Object clone() {
        ToolCross c = new ToolCross();
        c.copy(this);
        return c;
    }

    @Override
    public String getOptionKey() {
        return "Cross";
    }

    @Override
    protected String getXMLType() {
        return "cross";
    }

    @Override
    protected Shape getShape() {
        Path2D p = new Path2D.Double();
        p.moveTo(_x, _y);
        p.lineTo(_x + _width, _y + _height);
        // moveTo starts a second, separate subpath so the two diagonals are not joined.
        p.moveTo(_x + _width, _y);
        p.lineTo(_x, _y + _height);
        return p;
    }

    @Override
    public boolean inside(double x, double y) {
        return getAlignBounds().contains(x, y);
    }
}
