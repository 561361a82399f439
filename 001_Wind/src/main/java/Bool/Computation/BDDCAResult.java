package Bool.Computation;

import Computation.Case.CAResultLstPoint;
import Computation.Case.Point.CAPoint;

import Util.Math.WithNamedIntervals;

import java.util.ArrayList;
import java.util.List;

/**
 * Curve of a result over time with the statistics of the whole curve (min, max, mean and
 * integral, each with its quantiles after an uncertainty propagation) and the share of time spent
 * in the intervals of a scale.
 */
public class BDDCAResult<E extends CAPoint> extends CAResultLstPoint<E> implements WithNamedIntervals {

	private DefaultQuantilisableResult _timeMin;
	private DefaultQuantilisableResult _timeMax;
	private DefaultQuantilisableResult _timeMean;
	private DefaultQuantilisableResult _timeSum;
	private final List<BDDScaleInterval> _intervals = new ArrayList<>();

	public DefaultQuantilisableResult getTimeMin() {
		return _timeMin;
	}

	public void setTimeMin(DefaultQuantilisableResult timeMin) {
		_timeMin = timeMin;
	}

	public DefaultQuantilisableResult getTimeMax() {
		return _timeMax;
	}

	public void setTimeMax(DefaultQuantilisableResult timeMax) {
		_timeMax = timeMax;
	}

	public DefaultQuantilisableResult getTimeMean() {
		return _timeMean;
	}

	public void setTimeMean(DefaultQuantilisableResult timeMean) {
		_timeMean = timeMean;
	}

	public DefaultQuantilisableResult getTimeSum() {
		return _timeSum;
	}

	public void setTimeSum(DefaultQuantilisableResult timeSum) {
		_timeSum = timeSum;
	}

	public void addInterval(BDDScaleInterval interval) {
		_intervals.add(interval);
	}

	@Override
	public int getIntervalSize() {
		return _intervals.size();
	}

	@Override
	public BDDScaleInterval getInterval(int idx) {
		return _intervals.get(idx);
	}
}
