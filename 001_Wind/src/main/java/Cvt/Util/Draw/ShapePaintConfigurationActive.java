/*
 * Shape configuration with an on/off flag that is appended as a ninth field to the parent's text
 * and, through it, takes part in the parent's equals and hashCode.
 */
package Cvt.Util.Draw;

/**
 * A shape configuration that can be switched off (no shape drawn).
 */
public class ShapePaintConfigurationActive extends ShapePaintConfiguration {

    private boolean _activeShape = true;

    public ShapePaintConfigurationActive() {
    }

    public ShapePaintConfigurationActive(ShapePaintConfigurationActive src) {
        super(src);
        _activeShape = src._activeShape;
    }

    public boolean isActiveShape() {
        return _activeShape;
    }

    public void setActiveShape(boolean activeShape) {
        _activeShape = activeShape;
    }

    @Override
    public ShapePaintConfigurationActive clone() {
        return new ShapePaintConfigurationActive(this);
    }

    /** The text of ShapePaintConfiguration followed by ";active". */
    @Override
    public String toString() {
        return super.toString() + ";" + _activeShape;
    }

    public static ShapePaintConfigurationActive valueOf(String str) {
        ShapePaintConfigurationActive conf = new ShapePaintConfigurationActive();
        conf.read(str);
        // read uses only the first eight fields; the flag is the text after the last semicolon, so
        // a plain eight-field text yields false from "RECTANGLE".
        conf._activeShape = Boolean.parseBoolean(str.substring(str.lastIndexOf(';') + 1));
        return conf;
    }
}
