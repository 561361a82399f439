/*
 * Icon painting a rectangle of fixed size, with an optional fill and an optional outline, either
 * square or rounded. The setters change the fields that each paint reads, so later paints use the
 * new size, colours and shape.
 */
package Util.Swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Icon painting a rectangle (optionally rounded): filled with the background colour, outlined
 * with the colour (either may be null).
 */
public class RectangleIcon implements Icon {

	private int iconWidth;
	private int iconHeight;
	private Color backgroundColor;
	private Color color;
	private boolean roundRect;
	private int arc;

	public RectangleIcon(int width, int height, Color color) {
		this(width, height, null, color);
	}

	public RectangleIcon(int width, int height, Color backgroundColor, Color color) {
		this.iconWidth = width;
		this.iconHeight = height;
		this.backgroundColor = backgroundColor;
		this.color = color;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Works on a copy of the Graphics so the colour and antialiasing hint set here do not leak
		// to the caller. The copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// One pixel is taken off because drawRect covers width + 1 pixels: a 16x10 icon draws a
		// 15x9 rectangle that spans exactly 16x10 pixels.
		int w = iconWidth - 1;
		int h = iconHeight - 1;
		if (backgroundColor != null) {
			g2.setColor(backgroundColor);
			if (roundRect)
				g2.fillRoundRect(x, y, w, h, arc, arc);
			else
				g2.fillRect(x, y, w, h);
		}
		if (color != null) {
			g2.setColor(color);
			if (roundRect)
				g2.drawRoundRect(x, y, w, h, arc, arc);
			else
				g2.drawRect(x, y, w, h);
		}
		g2.dispose();
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setRoundRect(boolean roundRect) {
		this.roundRect = roundRect;
	}

	public void setArc(int arc) {
		this.arc = arc;
	}
}
