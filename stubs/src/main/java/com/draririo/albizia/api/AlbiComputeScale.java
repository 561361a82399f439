// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

/**
 * Small stand-in for the outside BDD engine (Albizia): the time a curve of a system spends in
 * each interval of a scale (linear interpolation between the computed points).
 */
public class AlbiComputeScale extends AlbiComputePr {
	private final AlbiResultScale _result = new AlbiResultScale();

	AlbiComputeScale(AlbiStore store, AlbiBDD bdd) {
		super(store, bdd);
	}

	public void addScale(String name, double min, boolean minIncluded, double max, boolean maxIncluded) {
		_result.scales.add(new AlbiResultScale.Scale(name, min, minIncluded, max, maxIncluded));
	}

	public AlbiResultScale getResultScale() {
		return _result;
	}

	@Override
	protected void afterRun() {
		_result.values.clear();
		if (_results.isEmpty() || _curveTimes.length == 0) {
			return;
		}
		Series s = _results.values().iterator().next();
		double[] t = _curveTimes;
		_result.missionDuration = t[t.length - 1] - t[0];
		int nTries = s.tries == null ? 0 : s.tries.length;
		for (AlbiResultScale.Scale sc : _result.scales) {
			double nominal = sojourn(t, s.values, sc);
			if (nTries == 0) {
				_result.values.add(new AlbiResultMagn(nominal));
			} else {
				double[] tries = new double[nTries];
				for (int r = 0; r < nTries; r++) {
					tries[r] = sojourn(t, s.tries[r], sc);
				}
				_result.values.add(new AlbiResultMagn(nominal, tries, _quantiles));
			}
		}
		_result.min = statistic(s, 0);
		_result.max = statistic(s, 1);
		_result.mean = statistic(s, 2);
		_result.sum = statistic(s, 3);
	}

	/** 0 min, 1 max, 2 time mean, 3 integral of a curve. */
	private double statistic(double[] v, int kind) {
		double[] integ = integral(_curveTimes, v);
		double span = _curveTimes[_curveTimes.length - 1] - _curveTimes[0];
		switch (kind) {
		case 0: return java.util.Arrays.stream(v).min().orElse(Double.NaN);
		case 1: return java.util.Arrays.stream(v).max().orElse(Double.NaN);
		case 2: return span > 0 ? integ[v.length - 1] / span : v[0];
		default: return integ[v.length - 1];
		}
	}

	private AlbiResultMagn statistic(Series s, int kind) {
		double nominal = statistic(s.values, kind);
		if (s.tries == null) {
			return new AlbiResultMagn(nominal);
		}
		double[] tries = new double[s.tries.length];
		for (int r = 0; r < tries.length; r++) {
			tries[r] = statistic(s.tries[r], kind);
		}
		return new AlbiResultMagn(nominal, tries, _quantiles);
	}

	private static boolean inside(double v, AlbiResultScale.Scale sc) {
		return (v > sc.min || (sc.minIncluded && v == sc.min)) && (v < sc.max || (sc.maxIncluded && v == sc.max));
	}

	/** Time the piecewise linear curve spends in the interval. */
	static double sojourn(double[] t, double[] v, AlbiResultScale.Scale sc) {
		double total = 0;
		for (int i = 1; i < t.length; i++) {
			double dt = t[i] - t[i - 1], a = v[i - 1], b = v[i];
			if (a == b) {
				total += inside(a, sc) ? dt : 0;
				continue;
			}
			double lo = Math.min(a, b), hi = Math.max(a, b);
			double overlap = Math.min(hi, sc.max) - Math.max(lo, sc.min);
			if (overlap > 0) {
				total += dt * overlap / (hi - lo);
			}
		}
		return total;
	}
}
