// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import java.util.Arrays;

/**
 * Small stand-in for the outside BDD engine (Albizia): one computed value, with the statistics of
 * its curve from time 0 up to its time (min, max, time mean and integral) and, after an
 * uncertainty propagation, the mean, standard deviation and quantiles of its tries.
 */
public class AlbiResultMagn {
	private final double _value;
	private double _min = Double.NaN;
	private double _max = Double.NaN;
	private double _mean = Double.NaN;
	private double _sum = Double.NaN;
	private final boolean _sensibility;
	private final double _sensMean;
	private final double _stdDev;
	private final double[] _quantiles;

	public AlbiResultMagn(double value) {
		_value = value;
		_sensibility = false;
		_sensMean = value;
		_stdDev = 0;
		_quantiles = new double[0];
	}

	/**
	 * A value with the tries of its uncertainty propagation; nbQuantiles intervals give
	 * nbQuantiles + 1 quantiles, from the smallest try to the largest.
	 */
	public AlbiResultMagn(double value, double[] tries, int nbQuantiles) {
		_value = value;
		_sensibility = true;
		double s = 0, s2 = 0;
		for (double x : tries) {
			s += x;
			s2 += x * x;
		}
		int n = tries.length;
		_sensMean = n == 0 ? value : s / n;
		_stdDev = n < 2 ? 0 : Math.sqrt(Math.max(0, (s2 - n * _sensMean * _sensMean) / (n - 1)));
		if (nbQuantiles > 0 && n > 0) {
			double[] sorted = tries.clone();
			Arrays.sort(sorted);
			_quantiles = new double[nbQuantiles + 1];
			for (int i = 0; i <= nbQuantiles; i++) {
				double pos = (double) i / nbQuantiles * (n - 1);
				int lo = (int) Math.floor(pos);
				int hi = Math.min(n - 1, lo + 1);
				_quantiles[i] = sorted[lo] + (pos - lo) * (sorted[hi] - sorted[lo]);
			}
		} else {
			_quantiles = new double[0];
		}
	}

	public void setTimeStatistics(double min, double max, double mean, double sum) {
		_min = min;
		_max = max;
		_mean = mean;
		_sum = sum;
	}

	public double getValue() {
		return _value;
	}

	public double getMinValue() {
		return _min;
	}

	public double getMaxValue() {
		return _max;
	}

	public double getMeanValue() {
		return _mean;
	}

	public double getSumValue() {
		return _sum;
	}

	public boolean isSensibilityResult() {
		return _sensibility;
	}

	public double getSensibilityMean() {
		return _sensMean;
	}

	public double getSensibilityStdDev() {
		return _stdDev;
	}

	/** Quantiles of the tries, empty without them. */
	public double[] getQuantiles() {
		return _quantiles;
	}

	@Override
	public String toString() {
		return _sensibility ? _value + " (mean " + _sensMean + ", std dev " + _stdDev + ")" : String.valueOf(_value);
	}
}
