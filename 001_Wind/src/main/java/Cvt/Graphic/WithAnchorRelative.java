/*
 * Anchor tied to a page position with X and Y margins; a null position means the anchor is not
 * relative.
 */
package Cvt.Graphic;

public interface WithAnchorRelative extends WithAnchor {

 public default boolean isAnchorRelative() {
  return getAnchorPosition() != null;
 }

 public AnchorPosition getAnchorPosition();

 public void setAnchorPosition(AnchorPosition pos);

 public int getAnchorMarginX();

 public void setAnchorMarginX(int marginX);

 public int getAnchorMarginY();

 public void setAnchorMarginY(int marginY);
}
