/*
 * Gives shape code one way to draw, measure and turn into an icon either a document image or a
 * FlatLaf SVG icon. The two nested classes adapt each source to the interface. The static
 * factories create empty adapters whose source must be set before use, since every method reads it
 * directly. Sizes passed as double are truncated to int for both sources.
 */
package Cvt.Graphic;

import Cvt.Images.DocImage;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.Icon;

import lombok.Getter;
import lombok.Setter;

public interface ToolDrawImage {

    static ToolDrawDocImage createDocImageProxy() {
        return new ToolDrawDocImage();
    }

    static ToolDrawFlatSVGIcon createFlatSVGIconProxy() {
        return new ToolDrawFlatSVGIcon();
    }

    void drawImage(Component c, Graphics2D g, Color bgColor, double x, double y, double w, double h);

    /**
     * Declared to throw IllegalAccessException; ToolDraw falls back to a default size when it is
     * thrown.
     */
    double getImageWidth() throws IllegalAccessException;

    double getImageHeight() throws IllegalAccessException;

    Icon getIcon(Color bgColor, double w, double h);

    Image getImage();

    /**
     * Passes every call on to the wrapped DocImage; sizes are its full width and height queried
     * with a null argument.
     */
    class ToolDrawDocImage implements ToolDrawImage {
        @Setter
        @Getter
        private DocImage docImage;

        @Override
        public void drawImage(Component c, Graphics2D g, Color bgColor, double x, double y, double w, double h) {
            assert docImage != null;
            docImage.drawImage(c, g, bgColor, x, y, w, h);
        }

        @Override
        public double getImageWidth() {
            return docImage.getFullWidth(null);
        }

        @Override
        public double getImageHeight() {
            return docImage.getFullHeight(null);
        }

        @Override
        public Icon getIcon(Color bgColor, double w, double h) {
            // Scales from the image source with zero offsets and the size truncated to int.
            return docImage.getIconSourceScaledInstance(bgColor, 0, 0, (int) w, (int) h);
        }

        @Override
        public Image getImage() {
            return docImage.getImageSource();
        }
    }

    class ToolDrawFlatSVGIcon implements ToolDrawImage {
        @Setter
        private FlatSVGIcon icon;

        @Override
        public void drawImage(Component c, Graphics2D g, Color bgColor, double x, double y, double w, double h) {
            assert icon != null;
            g.setBackground(bgColor);
            // The stored icon is replaced by one derived at the requested size, so later
            // getImageWidth and getImageHeight report the size of the last drawing.
            icon = icon.derive((int) w, (int) h);
            icon.paintIcon(c, g, (int) x, (int) y);
        }

        @Override
        public double getImageWidth() throws IllegalAccessException {
            return icon.getIconWidth();
        }

        @Override
        public double getImageHeight() throws IllegalAccessException {
            return icon.getIconHeight();
        }

        /**
         * Unlike drawImage, derives a sized copy without replacing the stored icon; bgColor is
         * ignored.
         */
        @Override
        public Icon getIcon(Color bgColor, double w, double h) {
            return icon.derive((int) w, (int) h);
        }

        @Override
        public Image getImage() {
            return icon.getImage();
        }
    }
}
