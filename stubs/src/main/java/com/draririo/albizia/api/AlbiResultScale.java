// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for the outside BDD engine (Albizia): the time a curve spends in each interval
 * of a scale over the mission, and the statistics of the curve.
 */
public class AlbiResultScale {
	static final class Scale {
		final String name;
		final double min;
		final boolean minIncluded;
		final double max;
		final boolean maxIncluded;

		Scale(String name, double min, boolean minIncluded, double max, boolean maxIncluded) {
			this.name = name;
			this.min = min;
			this.minIncluded = minIncluded;
			this.max = max;
			this.maxIncluded = maxIncluded;
		}
	}

	final List<Scale> scales = new ArrayList<>();
	final List<AlbiResultMagn> values = new ArrayList<>();
	double missionDuration;
	AlbiResultMagn min;
	AlbiResultMagn mean;
	AlbiResultMagn max;
	AlbiResultMagn sum;

	public int getNbrScale() {
		return scales.size();
	}

	public String getNameOfScaleAt(int i) {
		return scales.get(i).name;
	}

	public double getMinOfScaleAt(int i) {
		return scales.get(i).min;
	}

	public boolean isIncludedMinOfScaleAt(int i) {
		return scales.get(i).minIncluded;
	}

	public double getMaxOfScaleAt(int i) {
		return scales.get(i).max;
	}

	public boolean isIncludedMaxOfScaleAt(int i) {
		return scales.get(i).maxIncluded;
	}

	/** Time spent in the interval i. */
	public AlbiResultMagn getValueOfScaleAt(int i) {
		return values.get(i);
	}

	public double getMissionDuration() {
		return missionDuration;
	}

	public AlbiResultMagn getMinValue() {
		return min;
	}

	public AlbiResultMagn getMeanValue() {
		return mean;
	}

	public AlbiResultMagn getMaxValue() {
		return max;
	}

	public AlbiResultMagn getSumValue() {
		return sum;
	}
}
