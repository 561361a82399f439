package Cvt.Util.Draw;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

/**
 * How a shape (outline and fill) is drawn: outline colour, style (see StrokeUtils.getStroke) and
 * width, fill colour (none when null), rounded corners. Kept in options as text (see toString and
 * valueOf).
 */
public class ShapePaintConfiguration implements Cloneable {

    /** The kinds of shapes drawn. */
    public enum ShapeEnum {
        RECTANGLE
    }

    public static final ShapePaintConfiguration DEFAULT_SHAPE_CONFIGURATION = new ShapePaintConfiguration(Color.BLACK, 0, 1, false);

    private Color _color;
    private Color _bgColor;
    private int _style;
    private int _width = 1;
    private boolean _roundedRect;
    private boolean _fitToText;
    private int _arc = 10;
    private ShapeEnum _shape = ShapeEnum.RECTANGLE;

    public ShapePaintConfiguration() {
    }

    /**
     * @param color outline colour
     * @param style outline style
     * @param width outline width
     * @param roundedRect rounded corners
     */
    public ShapePaintConfiguration(Color color, int style, int width, boolean roundedRect) {
        _color = color;
        _style = style;
        _width = width;
        _roundedRect = roundedRect;
    }

    /** See {@link #setDatas(Color, Color, int, int, boolean, ShapeEnum)}. */
    public ShapePaintConfiguration(Color color, Color bgColor, int style, int width, boolean roundedRect, ShapeEnum shape) {
        setDatas(color, bgColor, style, width, roundedRect, shape);
    }

    public ShapePaintConfiguration(ShapePaintConfiguration src) {
        _color = src._color;
        _bgColor = src._bgColor;
        _style = src._style;
        _width = src._width;
        _roundedRect = src._roundedRect;
        _fitToText = src._fitToText;
        _arc = src._arc;
        _shape = src._shape;
    }

    /**
     * @param color outline colour (no outline when null)
     * @param bgColor fill colour (no fill when null)
     * @param style outline style
     * @param width outline width
     * @param roundedRect rounded corners
     */
    public void setDatas(Color color, Color bgColor, int style, int width, boolean roundedRect, ShapeEnum shape) {
        _color = color;
        _bgColor = bgColor;
        _style = style;
        _width = width;
        _roundedRect = roundedRect;
        _shape = shape;
    }

    public Color getColor() {
        return _color;
    }

    public void setColor(Color color) {
        _color = color;
    }

    /** The outline colour. */
    public Color getBorderColor() {
        return _color;
    }

    public Color getBgColor() {
        return _bgColor;
    }

    public void setBgColor(Color bgColor) {
        _bgColor = bgColor;
    }

    /** @return outline style (see StrokeUtils.getStroke) */
    public int getStyle() {
        return _style;
    }

    public int getWidth() {
        return _width;
    }

    public BasicStroke getStroke() {
        return StrokeUtils.getStroke(_style, _width);
    }

    public boolean isRoundedRect() {
        return _roundedRect;
    }

    public void setRoundedRect(boolean roundedRect) {
        _roundedRect = roundedRect;
    }

    public void setFitToText(boolean fitToText) {
        _fitToText = fitToText;
    }

    /** Diameter of the rounded corners. */
    public void setArc(int arc) {
        _arc = arc;
    }

    /** Sets the stroke of the outline on the graphics. */
    public void configureGraphic(Graphics2D g) {
        g.setStroke(getStroke());
        if (_color != null) {
            g.setColor(_color);
        }
    }

    /**
     * Fills (if asked and a fill colour is set) then outlines the rectangle.
     */
    public void drawAndFillRectangle(Graphics2D g, double x, double y, double w, double h, boolean fill) {
        Shape shape = _roundedRect ? new RoundRectangle2D.Double(x, y, w, h, _arc, _arc) : new Rectangle2D.Double(x, y, w, h);
        if (fill && _bgColor != null) {
            g.setColor(_bgColor);
            g.fill(shape);
        }
        if (_color != null) {
            g.setColor(_color);
            g.setStroke(getStroke());
            g.draw(shape);
        }
    }

    /** Fills (if asked and a fill colour is set) then outlines the box of the configuration in the bounds of the shape. */
    public void drawAndFillShape(Graphics2D g, Shape bounds, boolean fill) {
        Rectangle2D r = bounds.getBounds2D();
        drawAndFillRectangle(g, r.getX(), r.getY(), r.getWidth(), r.getHeight(), fill);
    }

    public void writeExternalXML(IndentWriter out, int id) throws IOException {
        out.write("<shapeconf");
        XMLUtils.writePropertyXML(out, "id", id);
        XMLUtils.writePropertyXML(out, "value", toString());
        out.write("/>");
    }

    @Override
    public ShapePaintConfiguration clone() {
        return new ShapePaintConfiguration(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** "rgb;bgRgb;style;width;rounded;fitToText;arc;shape" (colours empty when none) */
    @Override
    public String toString() {
        return rgb(_color) + ";" + rgb(_bgColor) + ";" + _style + ";" + _width + ";" + _roundedRect + ";" + _fitToText + ";" + _arc + ";" + _shape;
    }

    private static String rgb(Color c) {
        return c == null ? "" : Integer.toString(c.getRGB());
    }

    private static Color color(String s) {
        return s.isEmpty() ? null : new Color(Integer.parseInt(s), true);
    }

    /** Reads the text made by toString. */
    public static ShapePaintConfiguration valueOf(String str) {
        ShapePaintConfiguration conf = new ShapePaintConfiguration();
        conf.read(str);
        return conf;
    }

    protected void read(String str) {
        String[] v = str.split(";", -1);
        setDatas(color(v[0]), color(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]), Boolean.parseBoolean(v[4]), ShapeEnum.valueOf(v[7]));
        _fitToText = Boolean.parseBoolean(v[5]);
        _arc = Integer.parseInt(v[6]);
    }
}
