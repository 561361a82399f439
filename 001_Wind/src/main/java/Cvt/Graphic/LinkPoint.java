package Cvt.Graphic;

import java.awt.geom.Point2D;

/**
 * A point of a link: its two ends follow the nodes, the points between are placed by the user.
 */
public class LinkPoint extends Point2D.Double {

    private static final long serialVersionUID = 1L;

    public LinkPoint() {
        super();
    }

    public LinkPoint(double x, double y) {
        super(x, y);
    }

    public LinkPoint(Point2D pt) {
        super(pt.getX(), pt.getY());
    }
}
