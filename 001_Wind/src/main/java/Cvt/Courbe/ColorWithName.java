/*
 * Holds a fixed table of ten colours, each paired with the resource key of its name; an instance
 * never changes once built.
 */
package Cvt.Courbe;

import java.awt.Color;

/**
 * A colour proposed to the user, with the resource key of its name.
 */
public class ColorWithName {

    /**
     * Green is given as RGB (0, 160, 0), a darker shade than Color.GREEN, which is (0, 255, 0).
     */
    public static final ColorWithName[] COLORS = {
        new ColorWithName("COLOR_BLACK", Color.BLACK),
        new ColorWithName("COLOR_GRAY", Color.GRAY),
        new ColorWithName("COLOR_WHITE", Color.WHITE),
        new ColorWithName("COLOR_RED", Color.RED),
        new ColorWithName("COLOR_ORANGE", Color.ORANGE),
        new ColorWithName("COLOR_YELLOW", Color.YELLOW),
        new ColorWithName("COLOR_GREEN", new Color(0, 160, 0)),
        new ColorWithName("COLOR_CYAN", Color.CYAN),
        new ColorWithName("COLOR_BLUE", Color.BLUE),
        new ColorWithName("COLOR_MAGENTA", Color.MAGENTA),
    };

    private final String _keyName;
    private final Color _color;

    /**
     * Neither argument is checked, so a null key or colour is stored as given.
     */
    public ColorWithName(String keyName, Color color) {
        _keyName = keyName;
        _color = color;
    }

    public String getKeyName() {
        return _keyName;
    }

    public Color getColor() {
        return _color;
    }
}
