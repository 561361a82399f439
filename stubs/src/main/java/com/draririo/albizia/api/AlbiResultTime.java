// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

/**
 * Small stand-in for the outside BDD engine (Albizia): the statistics of a whole curve (its
 * minimum, maximum, time mean and integral), each with the spread of the tries.
 */
public class AlbiResultTime {
	private final AlbiResultMagn _min;
	private final AlbiResultMagn _max;
	private final AlbiResultMagn _mean;
	private final AlbiResultMagn _sum;

	public AlbiResultTime(AlbiResultMagn min, AlbiResultMagn max, AlbiResultMagn mean, AlbiResultMagn sum) {
		_min = min;
		_max = max;
		_mean = mean;
		_sum = sum;
	}

	public AlbiResultMagn getMinValue() {
		return _min;
	}

	public AlbiResultMagn getMaxValue() {
		return _max;
	}

	public AlbiResultMagn getMeanValue() {
		return _mean;
	}

	public AlbiResultMagn getSumValue() {
		return _sum;
	}
}
