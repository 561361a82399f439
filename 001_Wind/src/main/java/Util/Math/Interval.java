package Util.Math;

/**
 * An interval of real numbers, each bound included or not.
 */
public class Interval implements Cloneable {

	/** ]0, +inf[ */
	public static final Interval POSITIV_INTERVAL = new Interval(0, Double.POSITIVE_INFINITY, false, false);
	/** [0, +inf[ */
	public static final Interval POSITIV_OR_NULL_INTERVAL = new Interval(0, Double.POSITIVE_INFINITY, true, false);
	/** [0, 1] */
	public static final Interval PROBABILITY = new Interval(0, 1, true, true);
	/** [0, 100] */
	public static final Interval PERCENTAGE = new Interval(0, 100, true, true);
	/** [0, 0]: the value 0 only. */
	public static final Interval ZERO_VALUE = new Interval(0, 0, true, true);

	public final double min;
	public final double max;
	public final boolean isMinIncluded;
	public final boolean isMaxIncluded;

	/** Both bounds included. */
	public Interval(double min, double max) {
		this(min, max, true, true);
	}

	public Interval(double min, double max, boolean minInc, boolean maxInc) {
		this.min = min;
		this.max = max;
		this.isMinIncluded = minInc;
		this.isMaxIncluded = maxInc;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public boolean isMinIncluded() {
		return isMinIncluded;
	}

	public boolean isMaxIncluded() {
		return isMaxIncluded;
	}

	/** False for NaN. */
	public boolean contains(double val) {
		boolean aboveMin = isMinIncluded ? val >= min : val > min;
		boolean belowMax = isMaxIncluded ? val <= max : val < max;
		return aboveMin && belowMax;
	}

	/** False when val is outside: then " : val ∉ interval" is added to err. */
	public boolean verify(double val, StringBuilder err) {
		if (contains(val))
			return true;
		err.append(" : ").append(format(val)).append(" \u2209 ").append(this);
		return false;
	}

	/** Time spent inside the interval by the value going linearly from v0 at t0 to v1 at t1. */
	public double duration(double t0, double v0, double t1, double v1) {
		if (v0 == v1)
			return contains(v0) ? t1 - t0 : 0;
		double overlap = Math.min(Math.max(v0, v1), max) - Math.max(Math.min(v0, v1), min);
		return overlap > 0 ? (t1 - t0) * overlap / Math.abs(v1 - v0) : 0;
	}

	/** Written as toString does, the bounds with the format (as toString when null). */
	public String getInterval(java.text.NumberFormat nf) {
		if (nf == null)
			return toString();
		return (isMinIncluded ? "[" : "]") + nf.format(min) + ", " + nf.format(max) + (isMaxIncluded ? "]" : "[");
	}

	@Override
	public Interval clone() {
		try {
			return (Interval) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Written as "[0, 1[" (an excluded bound turns its bracket outward). */
	@Override
	public String toString() {
		return (isMinIncluded ? "[" : "]") + format(min) + ", " + format(max) + (isMaxIncluded ? "]" : "[");
	}

	/** Written as toString, the bounds with df (as plain numbers when df is null). */
	public String getInterval(Util.DigitsFormater df) {
		if (df == null)
			return toString();
		return (isMinIncluded ? "[" : "]") + (Double.isInfinite(min) ? format(min) : df.formatValue(min)) + ", "
				+ (Double.isInfinite(max) ? format(max) : df.formatValue(max)) + (isMaxIncluded ? "]" : "[");
	}

	private static String format(double v) {
		if (Double.isInfinite(v))
			return v > 0 ? "+\u221e" : "-\u221e";
		return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Interval o) || obj.getClass() != getClass())
			return false;
		return Double.compare(min, o.min) == 0 && Double.compare(max, o.max) == 0 && isMinIncluded == o.isMinIncluded
				&& isMaxIncluded == o.isMaxIncluded;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(min) * 31 + Double.hashCode(max) + (isMinIncluded ? 2 : 0) + (isMaxIncluded ? 1 : 0);
	}
}
