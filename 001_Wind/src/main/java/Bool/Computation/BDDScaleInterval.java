package Bool.Computation;

import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * An interval of a scale of results (SIL levels...), with the share of the mission time a curve
 * spent in it.
 *
 * Scales are named in the options: "PFD" (SIL levels of a probability of failure on demand),
 * "PFH" (SIL levels of a failure frequency per hour) or a user scale written
 * "USER\tname\t[min;max[\tname\t[min;max]..." (a bracket turned outward excludes its bound).
 */
public class BDDScaleInterval extends NamedInterval {

	private double _duration = Double.NaN;

	public BDDScaleInterval(String name, double min, double max, boolean minIncluded, boolean maxIncluded) {
		super(name, min, max, minIncluded, maxIncluded);
	}

	/** Share of the mission time spent in the interval. */
	public double getDuration() {
		return _duration;
	}

	public void setDuration(double duration) {
		_duration = duration;
	}

	@Override
	public BDDScaleInterval clone() {
		return (BDDScaleInterval) super.clone();
	}

	/** A list of intervals. */
	private static class Scale implements WithNamedIntervals {
		private final List<BDDScaleInterval> _intervals = new ArrayList<>();

		@Override
		public int getIntervalSize() {
			return _intervals.size();
		}

		@Override
		public NamedInterval getInterval(int idx) {
			return _intervals.get(idx);
		}
	}

	private static Scale sil(double... bounds) {
		Scale s = new Scale();
		for (int i = 0; i < bounds.length - 1; i++) {
			s._intervals.add(new BDDScaleInterval("SIL" + (bounds.length - 2 - i), bounds[i], bounds[i + 1], true, i == bounds.length - 2));
		}
		return s;
	}

	/** SIL4 to SIL0 of a probability of failure on demand. */
	public static WithNamedIntervals getPFDIntervals() {
		return sil(0, 1e-4, 1e-3, 1e-2, 1e-1, 1);
	}

	/** SIL4 to SIL0 of a dangerous failure frequency per hour. */
	public static WithNamedIntervals getPFHIntervals() {
		return sil(0, 1e-8, 1e-7, 1e-6, 1e-5, Double.POSITIVE_INFINITY);
	}

	/** The intervals of a scale named in the options; no interval for "NONE" or an unknown name. */
	public static WithNamedIntervals createScalesIntervals(String scalesForType) {
		if ("PFD".equals(scalesForType)) {
			return getPFDIntervals();
		}
		if ("PFH".equals(scalesForType)) {
			return getPFHIntervals();
		}
		Scale s = new Scale();
		if (scalesForType != null && scalesForType.startsWith("USER")) {
			StringTokenizer st = new StringTokenizer(scalesForType.substring(4), "\t");
			while (st.hasMoreTokens()) {
				String name = st.nextToken();
				if (!st.hasMoreTokens()) {
					break;
				}
				String itv = st.nextToken().trim();
				String[] bounds = itv.substring(1, itv.length() - 1).split(";");
				s._intervals.add(new BDDScaleInterval(name, Double.parseDouble(bounds[0].trim()), Double.parseDouble(bounds[1].trim()),
						itv.charAt(0) == '[', itv.charAt(itv.length() - 1) == ']'));
			}
		}
		return s;
	}
}
