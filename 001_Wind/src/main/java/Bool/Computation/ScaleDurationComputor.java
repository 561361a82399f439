/*
 * Measures what fraction of a time series each interval of a value scale covers. It walks
 * consecutive time/value points and tracks the interval that holds the current value. When the
 * value moves to another interval, it credits the elapsed run to the interval it is leaving. It
 * then splits the segment between the two points through each interval's duration method. Finally
 * it adds a clone of each interval to the result, with its accumulated time divided by the total
 * time span.
 */
package Bool.Computation;

import Computation.Case.Point.CAPointTimeValue;

import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;

/**
 * Utility to compute durations of a time scale.
 *
 */
public abstract class ScaleDurationComputor {

	/**
	 * Will compute all durations of ca result.
	 * 
	 * @param result
	 * @param intervals
	 */
	public static void computeDuration(BDDCAResult result, WithNamedIntervals intervals) {
		// At least two points and one interval are needed. Otherwise no intervals are added to the
		// result.
		if (result.size() < 2 || intervals.getIntervalSize() == 0) {
			return;
		}
		int nbOfInterVals = intervals.getIntervalSize();
		assert result.getLast() instanceof CAPointTimeValue;
		assert intervals.getInterval(0) instanceof BDDScaleInterval;

		CAPointTimeValue firstPt = (CAPointTimeValue) result.get(0);
		CAPointTimeValue firstPointInCurrentInterval = firstPt;
		CAPointTimeValue newPt = null;
		// -1 means below the first interval and the interval count means above them all. Neither
		// is credited run time.
		int previousIntervalIdx = findIntervalIdx(intervals, firstPt.getValue());
		int newIntervalIdx = Integer.MIN_VALUE;
		double[] durations = new double[nbOfInterVals];

		for (int ptIdx = 1; ptIdx < result.size(); ptIdx++) {
			newPt = (CAPointTimeValue) result.get(ptIdx);
			// searchs the new interval
			// both point values in the same interval?
			double value = newPt.getValue();
			newIntervalIdx = findIntervalIdx(intervals, value);
			// Points in the same interval only lengthen the current run. Time is credited only
			// when the interval changes or at the end.
			if (newIntervalIdx != previousIntervalIdx) {
				// Add the duration in the last interval
				CAPointTimeValue previousPt = (CAPointTimeValue) result.get(ptIdx - 1);
				if (previousIntervalIdx >= 0 && previousIntervalIdx < nbOfInterVals) {
					// Credits the time from the run's first point to the last point that still lay
					// in the old interval.
					durations[previousIntervalIdx] += previousPt.getTimeInDouble()
							- firstPointInCurrentInterval.getTimeInDouble();
				}
				// Each interval's duration call gives its share of the segment from previousPt to
				// newPt, so time spent crossing intervals is counted.
				double[] durationsBetweenPreviousAndPt = computeDuration(intervals, previousPt, newPt);
				for (int intervalIdx = 0; intervalIdx < nbOfInterVals; intervalIdx++) {
					durations[intervalIdx] += durationsBetweenPreviousAndPt[intervalIdx];
				}
				// The new run begins at newPt, so its time counts from here.
				firstPointInCurrentInterval = newPt;
				previousIntervalIdx = newIntervalIdx;
				previousPt = newPt;
			}
		}
		// Closes the last run up to the final point.
		if (previousIntervalIdx >= 0 && previousIntervalIdx < nbOfInterVals) {
			durations[previousIntervalIdx] += ((CAPointTimeValue) result.getLast()).getTimeInDouble()
					- firstPointInCurrentInterval.getTimeInDouble();
		}
		// For points (0, v=1) and (10, v=1), the run is 10 and the total is 10, so the interval
		// holding 1 gets 1.0. Equal first and last times give a zero divisor.
		double totalDuration = ((CAPointTimeValue) result.getLast()).getTimeInDouble() - firstPt.getTimeInDouble();
		for (int intervalIdx = 0; intervalIdx < nbOfInterVals; intervalIdx++) {
			// The interval is cloned, so the shared scale intervals are not modified.
			BDDScaleInterval interval = (BDDScaleInterval) intervals.getInterval(intervalIdx).clone();
			interval.setDuration(durations[intervalIdx] / totalDuration);
			result.addInterval(interval);
		}

	}

	/**
	 * computes the duration of each interval between start and end.
	 * 
	 * @param intervals
	 * @param startPt
	 * @param endPt
	 * @return the duration spent in each interval
	 */
	private static double[] computeDuration(WithNamedIntervals intervals, CAPointTimeValue startPt, CAPointTimeValue endPt) {
		int nbIntervals = intervals.getIntervalSize();
		double[] durationBetweenStartAndEnd = new double[nbIntervals];
		for (int i = 0; i < intervals.getIntervalSize(); i++) {
			NamedInterval interval = intervals.getInterval(i);
			durationBetweenStartAndEnd[i] = computeDuration(interval, startPt, endPt);
		}
		return durationBetweenStartAndEnd;
	}

	private static double computeDuration(NamedInterval interval, CAPointTimeValue startPt, CAPointTimeValue endPt) {
		return interval.duration(startPt.getTimeInDouble(), startPt.getValue(), endPt.getTimeInDouble(), endPt.getValue());
	}

	/**
	 * A linear scan that relies on the intervals being in ascending order. The first interval
	 * whose bounds, inclusive or exclusive per its flags, contain the value wins.
	 */
	private static int findIntervalIdx(WithNamedIntervals intervals, double value) {
		int size = intervals.getIntervalSize();
		for (int i = 0; i < size; i++) {
			NamedInterval interval = intervals.getInterval(i);
			boolean afterMin = interval.isMinIncluded() ? interval.getMin() <= value : interval.getMin() < value;
			// Since intervals are always ordered value could NOT be included before the
			// first interval.
			if (i == 0 && (!afterMin)) {
				return -1;
			}
			boolean beforeMax = interval.isMaxIncluded() ? interval.getMax() >= value : interval.getMax() > value;
			if (afterMin && beforeMax) {
				return i;
			}
		}
		// A value that no interval contains returns the interval count.
		return intervals.getIntervalSize();
	}

}
