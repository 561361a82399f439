package Cvt.Util.Swing;

import Cvt.Res.ResIcon;

import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * Icons of the windows.
 */
public final class WindowIconUtils {

    private WindowIconUtils() {
    }

    /** Gives the window the icon of this key of the resources. */
    public static void setIcon(Window window, String iconKey) {
        Icon icon = ResIcon.getIcon(iconKey);
        if (icon != null) {
            setIcon(window, icon);
        }
    }

    /** Gives the window an image of the icon. */
    public static void setIcon(Window window, Icon icon) {
        int w = Math.max(1, icon.getIconWidth());
        int h = Math.max(1, icon.getIconHeight());
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = img.getGraphics();
        try {
            icon.paintIcon(null, g, 0, 0);
        } finally {
            g.dispose();
        }
        window.setIconImage(img);
    }
}
