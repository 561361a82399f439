package Util.Math;

import java.util.ArrayList;
import java.util.List;

/**
 * Points evenly spread on a logarithmic scale.
 */
public final class LogScale {

	private LogScale() {
	}

	/**
	 * nbInterval + 1 points from begin to end (both &gt; 0) whose logarithms are evenly spaced:
	 * (1, 1000, 3) gives 1, 10, 100, 1000.
	 */
	public static List<Double> getEquiLogPoints(double begin, double end, int nbInterval) {
		List<Double> pts = new ArrayList<>();
		if (nbInterval <= 0 || begin <= 0 || end <= 0) {
			pts.add(begin);
			if (end != begin)
				pts.add(end);
			return pts;
		}
		double logBegin = Math.log10(begin);
		double step = (Math.log10(end) - logBegin) / nbInterval;
		pts.add(begin);
		for (int i = 1; i < nbInterval; i++)
			pts.add(Math.pow(10, logBegin + i * step));
		pts.add(end);
		return pts;
	}
}
