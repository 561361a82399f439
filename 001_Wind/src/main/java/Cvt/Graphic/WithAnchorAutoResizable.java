/*
 * Relative anchor whose width can be stretched to fill its page zone; the setters return a boolean
 * result.
 */
package Cvt.Graphic;

import java.awt.geom.Point2D;

public interface WithAnchorAutoResizable extends WithAnchorRelative {

 public boolean isAutoResizable();
 public void setAutoResizable(boolean autoResizable);

 public boolean setWidth(double newWidth);
 public double getWidth();

 public boolean setCoord(Point2D point);
 public Point2D getCoord();
}
