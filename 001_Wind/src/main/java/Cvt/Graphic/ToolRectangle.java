/*
 * Draws a rectangle graph using its shape style. doDraw and inside both go through getShape, so a
 * subclass that overrides getShape changes both the drawing and the hit area.
 */
package Cvt.Graphic;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle drawn on the page (frame, area), with the shape style of the graph.
 */
public class ToolRectangle extends ToolDrawShape implements ToolShape {

    public static final String OPTION_KEY = "Rectangle";

    @Override
    public Object clone() {
        ToolRectangle r = new ToolRectangle();
        r.copy(this);
        return r;
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    protected String getXMLType() {
        return "rect";
    }

    /** The outline of the shape in its box. */
    protected Shape getShape() {
        return new Rectangle2D.Double(_x, _y, _width, _height);
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        ShapePaintConfiguration cfg = getShapePaintCfg(BASE_CONFIG_ID);
        cfg.configureGraphic(g);
        Shape shape = getShape();
        // The fill is drawn only when a background colour is set, and before the outline so the
        // outline stays on top; a null outline colour leaves the shape unoutlined.
        if (cfg.getBgColor() != null) {
            g.setColor(cfg.getBgColor());
            g.fill(shape);
        }
        if (cfg.getColor() != null) {
            g.setColor(cfg.getColor());
            g.draw(shape);
        }
    }

    @Override
    public boolean inside(double x, double y) {
        // && binds tighter than ||, so a point outside the shape counts only when super.inside
        // accepts it and the graph is selected.
        return getShape().contains(x, y) || super.inside(x, y) && isSelected();
    }
}
