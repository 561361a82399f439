package Util.Math;

/**
 * Small numeric helpers.
 */
public final class CvtMath {

	/** Relative tolerance of equalsDouble. */
	public static final double EPSILON = 1e-9;

	private CvtMath() {
	}

	/** Area under the segment (x1, y1)-(x2, y2) down to the x axis. */
	public static double surfaceTrapeze(double x1, double y1, double x2, double y2) {
		return (x2 - x1) * (y1 + y2) / 2;
	}

	/** Equal up to a relative difference of EPSILON (absolute near 0). */
	public static boolean equalsDouble(double a, double b) {
		if (a == b)
			return true;
		double scale = Math.max(1, Math.max(Math.abs(a), Math.abs(b)));
		return Math.abs(a - b) <= EPSILON * scale;
	}
}
