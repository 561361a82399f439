/*
 * Value object for line appearance: getStroke turns the style and width into a stroke through
 * StrokeUtils, and toString and valueOf convert it to and from a semicolon text, which equals and
 * hashCode also use as its identity.
 */
package Cvt.Util.Draw;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * How a line is drawn: colour, style (see StrokeUtils.getStroke), width, arrows at its ends. Kept
 * in options as text (see toString and valueOf).
 */
public class LinePaintConfiguration implements Cloneable {

    /**
     * Black, plain, width 1, arrow at the destination end only, 4 wide and 8 high.
     */
    public static final LinePaintConfiguration DEFAULT_ARROW_CONFIGURATION = new LinePaintConfiguration(Color.BLACK, 0, 1, false, true, 4, 8);

    private Color _color;
    private int _style;
    private int _width;
    private boolean _arrowSrc;
    private boolean _arrowDst;
    private int _arrowWidth;
    private int _arrowHeight;

    public LinePaintConfiguration(Color color, int style, int width, boolean arrowSrc, boolean arrowDst, int arrowWidth, int arrowHeight) {
        _color = color;
        _style = style;
        _width = width;
        _arrowSrc = arrowSrc;
        _arrowDst = arrowDst;
        _arrowWidth = arrowWidth;
        _arrowHeight = arrowHeight;
    }

    /** @return a plain stroke of this width */
    public static BasicStroke getBasicStroke(float width) {
        return new BasicStroke(width);
    }

    public Color getColor() {
        return _color;
    }

    public void setColor(Color color) {
        _color = color;
    }

    public BasicStroke getStroke() {
        // Style values outside 0 to 3 fall back to a plain stroke of this width.
        return StrokeUtils.getStroke(_style, _width);
    }

    public boolean isArrowSrc() {
        return _arrowSrc;
    }

    public void setArrowSrc(boolean arrowSrc) {
        _arrowSrc = arrowSrc;
    }

    public boolean isArrowDst() {
        return _arrowDst;
    }

    public void setArrowDst(boolean arrowDst) {
        _arrowDst = arrowDst;
    }

    public int getArrowWidth() {
        return _arrowWidth;
    }

    public void setArrowWidth(int arrowWidth) {
        _arrowWidth = arrowWidth;
    }

    public int getArrowHeight() {
        return _arrowHeight;
    }

    public void setArrowHeight(int arrowHeight) {
        _arrowHeight = arrowHeight;
    }

    @Override
    public LinePaintConfiguration clone() {
        return new LinePaintConfiguration(_color, _style, _width, _arrowSrc, _arrowDst, _arrowWidth, _arrowHeight);
    }

    @Override
    public boolean equals(Object obj) {
        // Two configurations are equal when their texts match, so colours compare by their packed
        // ARGB value and every field counts.
        return obj instanceof LinePaintConfiguration o && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** "rgb;style;width;arrowSrc;arrowDst;arrowWidth;arrowHeight" */
    @Override
    public String toString() {
        // For example DEFAULT_ARROW_CONFIGURATION gives "-16777216;0;1;false;true;4;8", the first
        // field being Color.BLACK.getRGB(); a null colour leaves it empty.
        return (_color == null ? "" : Integer.toString(_color.getRGB())) + ";" + _style + ";" + _width + ";" + _arrowSrc + ";" + _arrowDst + ";" + _arrowWidth + ";" + _arrowHeight;
    }

    /** Reads the text made by toString. */
    public static LinePaintConfiguration valueOf(String str) {
        // The limit -1 keeps a leading empty colour field and any trailing empties, so the array
        // has seven entries; a shorter or non-numeric text throws.
        String[] v = str.split(";", -1);
        // Passing true keeps the alpha held in the packed value.
        return new LinePaintConfiguration(v[0].isEmpty() ? null : new Color(Integer.parseInt(v[0]), true), Integer.parseInt(v[1]), Integer.parseInt(v[2]),
                Boolean.parseBoolean(v[3]), Boolean.parseBoolean(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6]));
    }
}
