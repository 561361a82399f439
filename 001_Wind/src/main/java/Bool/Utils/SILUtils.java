package Bool.Utils;

/**
 * Bounds of the safety integrity levels (IEC 61508, low demand mode).
 */
public abstract class SILUtils {

	private SILUtils() {
	}

	/** Largest probability of failure on demand of the level (1 for SIL 0 or less, 1e-4 for SIL 4). */
	public static double getMaxPFD(int silLevel) {
		if (silLevel <= 0) {
			return 1.;
		}
		return Math.pow(10, -Math.min(silLevel, 4));
	}
}
