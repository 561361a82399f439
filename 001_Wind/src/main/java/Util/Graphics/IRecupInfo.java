package Util.Graphics;

import java.awt.Graphics2D;

/**
 * Gives the text to draw (it may depend on the graphics, for its fonts).
 */
@FunctionalInterface
public interface IRecupInfo {

	String getInfo(Graphics2D g);
}
