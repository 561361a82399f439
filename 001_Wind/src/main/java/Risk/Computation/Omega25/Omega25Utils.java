package Risk.Computation.Omega25;

import Util.Math.TimeUnit;

/**
 * Risk studies by the Omega 25 method: probability levels (NP) of the barriers.
 */
public abstract class Omega25Utils {

	private Omega25Utils() {
	}

	/**
	 * Probability level NP0 to NP6 of a barrier: a failure frequency of 10^-NP per year, given per
	 * hour (the engine's time unit).
	 */
	public enum NPOmegaType {
		NP0, NP1, NP2, NP3, NP4, NP5, NP6;

		/** Level of the index (0 to 6); the nearest level out of that range. */
		public static NPOmegaType getNPOmegaTypeByIdx(int idx) {
			return values()[Math.max(0, Math.min(idx, values().length - 1))];
		}

		/** Failure frequency, per hour. */
		public double getValue() {
			return Math.pow(10, -ordinal()) / TimeUnit.getHoursInAYear();
		}

		public String getDesc() {
			return name() + " (1E-" + ordinal() + "/y)";
		}
	}
}
