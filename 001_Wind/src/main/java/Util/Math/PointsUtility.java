package Util.Math;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Computations on curves given by their points.
 */
public final class PointsUtility {

	private PointsUtility() {
	}

	/**
	 * Mean value of the curve joining the points (in x order) by segments: its area divided by its
	 * x extent. A single point gives its y; no point, NaN.
	 */
	public static double meanTrapeze(List<? extends Point2D> pts) {
		if (pts.isEmpty())
			return Double.NaN;
		if (pts.size() == 1)
			return pts.get(0).getY();
		double area = 0;
		for (int i = 1; i < pts.size(); i++) {
			Point2D p1 = pts.get(i - 1);
			Point2D p2 = pts.get(i);
			area += CvtMath.surfaceTrapeze(p1.getX(), p1.getY(), p2.getX(), p2.getY());
		}
		double width = pts.get(pts.size() - 1).getX() - pts.get(0).getX();
		return width == 0 ? pts.get(0).getY() : area / width;
	}
}
