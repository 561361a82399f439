/*
 * Contract for something that paints onto a Graphics2D and reports its bounds.
 */
package Cvt.Graphic;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public interface Drawable {
  public void draw(Graphics2D g);

  public Rectangle2D getBounds();
}
