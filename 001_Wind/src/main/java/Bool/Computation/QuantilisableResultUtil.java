package Bool.Computation;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifRuntimeException;
import Util.Math.Interval;

/**
 * Utility for QuantilisableResult.
 *
 */
public abstract class QuantilisableResultUtil {

	/**
	 * This class should not be instantiated, thus this constructor always throws an
	 * <code>IllegalArgumentException</code>.
	 */
	private QuantilisableResultUtil() {
		// Throws so that even reflective instantiation fails.
		throw new IllegalArgumentException();
	}

	/**
	 * Gets the lower-bound of the confidence interval.
	 * 
	 * @param result
	 * @param nbItvQuantiles
	 * @param conf
	 * @param position
	 * @return the lower-bound of the confidence interval.
	 */
	public static double getICBorneInf(QuantilisableResult result, int nbItvQuantiles, double conf, long position) {
		return getICBorne(result, true, nbItvQuantiles, conf, position);
	}

	/**
	 * Gets the higher-bound of the confidence interval.
	 * 
	 * @param result
	 * @param nbItvQuantiles
	 * @param conf
	 * @param position
	 * @return the higher-bound of the confidence interval.
	 */
	public static double getICBorneSup(QuantilisableResult result, int nbItvQuantiles, double conf, long position) {
		return getICBorne(result, false, nbItvQuantiles, conf, position);
	}

	/**
	 * Gets the lower-bound or the higher-bound of the confidence interval.
	 * 
	 * @param result
	 * @param opts
	 * @param lowerBound
	 * @return the lower-bound or the higher-bound of the confidence interval.
	 */
	public static double getICBorne(QuantilisableResult result, OptionsToolsInterface opts, boolean lowerBound) {
		// Without quantiles, both bounds collapse to the mean. Otherwise the result's quantile
		// size serves as the interval count, which keeps bound indices within 0..size.
		int nbQuantiles = result.getQuantilesSize();
		// nbQuantiles == arraySize - 1
		if (nbQuantiles > 0) {
			double conPercent = opts.getFloatProperty("Aralia", "ConfPercent");
			// The option must hold a Long, or this cast throws.
			long position = (Long) opts.getProperty("Aralia", "ConfRangePosition");
			return getICBorne(result, lowerBound, nbQuantiles, conPercent, position);
		} else {
			return result.getValue();
		}
	}

	/**
	 * Gets the higher-bound of the confidence interval.
	 * 
	 * @param result
	 * @param opts
	 *            UniqueConfRangeGraph.properties
	 * @return the higher-bound of the confidence interval.
	 */
	public static double getICBorneSup(QuantilisableResult result, OptionsToolsInterface opts) {
		return getICBorne(result, opts, false);
	}

	/**
	 * Gets the lower-bound of the confidence interval.
	 * 
	 * @param result
	 * @param opts
	 *            UniqueConfRangeGraph.properties
	 * @return the lower-bound of the confidence interval.
	 */
	public static double getICBorneInf(QuantilisableResult result, OptionsToolsInterface opts) {
		return getICBorne(result, opts, true);
	}

	/**
	 * Gets the lower-bound or the higher-bound of the confidence interval.
	 * 
	 * @param result
	 * @param first
	 *            true for lower-bound
	 * @param nbItvQuantiles
	 * @param conf
	 * @param position
	 * @return the lower-bound or the higher-bound of the confidence interval.
	 */
	public static double getICBorne(QuantilisableResult result, boolean first, int nbItvQuantiles, double conf,
			long position) {
		int idxQtn = getIdxQuantile(first, nbItvQuantiles, conf, position);
		return getQuantile(result, idxQtn);
	}

	/**
	 * Returns the index of the higher-bound or the lower-bound of quantile for
	 * probabilities of Failure.
	 * 
	 * @param opts
	 *            UniqueConfRangeGraph.properties
	 * @param first
	 *            true for lower-bound
	 * @return the index of quantile
	 */
	public static final int getIdxQuantileProba(OptionsToolsInterface opts, boolean first) {
		// Probability and importance-factor bounds read separate option keys, so their intervals
		// can differ.
		int nbItvQuantiles = getNbOfItvQuantilesProba(opts);

		double conf = opts.getFloatProperty("Aralia", "ConfPercent");
		long position = (Long) opts.getProperty("Aralia", "ConfRangePosition");
		return getIdxQuantile(first, nbItvQuantiles, conf, position);
	}

	/**
	 * Returns the index of the higher-bound or the lower-bound of quantile for
	 * Importance Factors.
	 * 
	 * @param opts
	 *            UniqueConfRangeGraph.properties
	 * @param first
	 *            true for lower-bound
	 * @return the index of quantile
	 */
	public static final int getIdxQuantileIF(OptionsToolsInterface opts, boolean first) {
		int nbItvQuantiles = getNbOfItvQuantilesIF(opts);

		double conf = opts.getFloatProperty("Aralia", "ConfPercentIF");
		long position = (Long) opts.getProperty("Aralia", "ConfRangePositionIF");
		return getIdxQuantile(first, nbItvQuantiles, conf, position);
	}

	/**
	 * Returns the index of the higher-bound or the lower-bound of quantile.
	 * 
	 * @param first
	 *            true for lower-bound
	 * @param nbItvQuantiles
	 * @param conf
	 * @param idxConf
	 * @return the index of quantile
	 */
	public static final int getIdxQuantile(boolean first, int nbItvQuantiles, double conf, long idxConf) {
		// first is true for the lower valued Quantile index
		if (first) {
			// Get probability lower bound
			if (idxConf == 0) {
				// Position 0 anchors the interval at the lowest quantile, with bounds 0 and
				// round(n * conf / 100). For example, n=20 and conf=90 give [0, 18].
				return 0;
			} else {
				if (idxConf == 1) { // centered interval
					// A centered interval splits the excluded (100 - conf)% evenly between both
					// ends. With n=20 and conf=90 the bounds are round(20 * 5 / 100) = 1 and
					// round(20 * 95 / 100) = 19.
					return (int) Math.round(nbItvQuantiles * ((100.0 - conf) / 2.0) / 100.0);
				} else { // lowest bound
					// Any other position anchors the interval at the highest quantile. With n=20
					// and conf=90 the bounds are [2, 20].
					return (int) Math.round(nbItvQuantiles * (100.0 - conf) / 100.0); // 100 - 99 = 1%
				}
			}
		} else {
			// Get probability higher bound
			if (idxConf == 0) {
				return (int) Math.round(nbItvQuantiles * conf / 100.0);
			} else {
				if (idxConf == 1) { // centered interval
					return (int) Math.round(nbItvQuantiles * ((conf + 100.0) / 2.0) / 100.0);
				} else { // highest bound
					return nbItvQuantiles;
				}
			}
		}
	}

	/**
	 * Gets a quantile value.
	 * 
	 * @param result
	 * @param idxConf
	 * @return the quantile value.
	 */
	private static double getQuantile(QuantilisableResult result, int idxConf) {
		// getQuantilesSize() > 0 => we always have a quantile
		int n = result.getQuantilesSize();
		if (n > 0) {

			// Valid indices are 0..n inclusive. An index outside that range means the interval
			// count used for the bound differs from the result's quantile size, and it is reported
			// instead of read.
			if (idxConf >= 0 && idxConf <= n) {
				return result.getQuantile(idxConf);
			} else {
				// The given quantile number is not equal to the one used for computing quantiles
				throw new GrifRuntimeException(
						"Quantile number is not enough for expected CI (Asked idx: " + idxConf + " != " + n);
			}
		} else {
			// Mean
			return result.getValue();
		}
	}

	/**
	 * Returns an interval of a result
	 * 
	 * @param result
	 * @param conf
	 * @param position
	 * @return an interval of a result
	 */
	public static Interval getInterval(QuantilisableResult result, double conf, long position) {
		int nbQuantiles = result.getQuantilesSize();
		// Uses the result's own quantile size as the interval count, so for conf between 0 and 100
		// both indices fall within 0..size.
		return new Interval(getICBorneInf(result, nbQuantiles, conf, position), getICBorneSup(result, nbQuantiles, conf, position));
	}

	/**
	 * Returns the number of interval quantiles from the given options.
	 * 
	 * @param options
	 *            (UniqueConfRangeGraph and UniqueConfRangeGraph)
	 * @return the number of interval quantiles from the given options.
	 */
	public static int getNbOfItvQuantilesProba(final OptionsToolsInterface options) {
		// A positive step fixes the count directly, truncated: a step of 5 gives 20 intervals and
		// a step of 3 gives 33. Otherwise the count is derived from the confidence percentage.
		double steps = options.getFloatProperty("Aralia", "ConfRangeStepProba");
		if (steps > 0.0) {
			return (int) (100.0 / steps);
		}
		double iCPercentPRoba = options.getFloatProperty("Aralia", "ConfPercent");
		return getNbOfItvQuantiles(iCPercentPRoba);
	}

	/**
	 * Returns the number of interval quantiles from the given options.
	 * 
	 * @param options
	 *            (UniqueConfRangeGraph and UniqueConfRangeGraph)
	 * @return the number of interval quantiles from the given options.
	 */
	public static int getNbOfItvQuantilesIF(final OptionsToolsInterface options) {
		double steps = options.getFloatProperty("Aralia", "ConfRangeStepIF");
		if (steps > 0.0) {
			return (int) (100.0 / steps);
		}
		double iCPercentPRoba = options.getFloatProperty("Aralia", "ConfPercentIF");
		return getNbOfItvQuantiles(iCPercentPRoba);
	}

	/**
	 * Returns the number of interval quantiles needed for the given confidence.
	 * 
	 * @param conf
	 *            confidence
	 * @return n the number of interval quantiles.
	 */
	public static int getNbOfItvQuantiles(final double conf) {
		// dizaines
		if (Double.compare(conf % 10.0, 0.0) == 0) {
			// Each count is chosen so that centered bounds land on whole quantile indices. For
			// example, conf 90 with 20 intervals gives a lower index of 20 * 5 / 100 = 1.
			return 20;
		}

		// unités
		if (Double.compare(conf % 1.0, 0.0) == 0) {
			// For example, conf 95 with 200 intervals gives a lower index of 200 * 2.5 / 100 = 5.
			return 200;
		}

		// dixièmes
		if (Double.compare(conf * 10.0 % 1.0, 0.0) == 0) {
			// For example, conf 99.5 with 2000 intervals gives a lower index of 2000 * 0.25 / 100
			// = 5.
			return 2000;
		}

		// Finer precision is not managed
		throw new GrifRuntimeException("Invalid confidence Range:" + conf);
	}

}
