/*
 * Draws an ellipse that fills its box, or a circle when built as one, which keeps its width and
 * height equal.
 */
package Cvt.Graphic;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * An ellipse, or a circle (kept round when resized), drawn on the page.
 */
public class ToolEllipse extends ToolRectangle {

    private final boolean _circle;

    public ToolEllipse(boolean circle) {
        super();
        _circle = circle;
        if (circle) {
            // A circle starts as a square box with the default width as its side.
            _height = _width;
        }
    }

    @Override
    public Object clone() {
        ToolEllipse e = new ToolEllipse(_circle);
        e.copy(this);
        return e;
    }

    @Override
    public String getOptionKey() {
        return _circle ? "Circle" : "Ellipse";
    }

    @Override
    protected String getXMLType() {
        return _circle ? "circle" : "ellipse";
    }

    @Override
    protected Shape getShape() {
        return new Ellipse2D.Double(_x, _y, _width, _height);
    }

    @Override
    protected void offset(int dx, int dy) {
        super.offset(dx, dy);
        if (_circle) {
            // After a resize drag the circle takes the larger side: 80 by 120 becomes 120 by 120.
            _width = _height = Math.max(_width, _height);
        }
    }

    @Override
    public boolean setWidth(double width) {
        super.setWidth(width);
        if (_circle) {
            // The height follows the new width, keeping the box square.
            _height = width;
        }
        return true;
    }
}
