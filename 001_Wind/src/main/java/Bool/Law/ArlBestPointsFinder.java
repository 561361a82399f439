package Bool.Law;

import Bool.Doc.FailureMode;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Logical.Logical;

import java.util.Set;

/**
 * Chooses the computation times of a model from the laws of its failure modes: enough points to
 * follow each curve, and the instants around the tests of the periodically tested laws.
 */
public abstract class ArlBestPointsFinder {

	/** Number of intervals of the regular points. */
	public static final int STANDARD_POINTS = 100;
	/** Number of points between two tests of a periodically tested law. */
	private static final int POINTS_BY_TEST_INTERVAL = 4;
	/** Distance of the point put just before a test, relative to the period. */
	private static final double BEFORE_TEST = 1e-6;

	private ArlBestPointsFinder() {
	}

	/** Adds the points of the law in [0, limit]. */
	public static void addBestPoints(Law law, EvaluateHelper evaluator, Set<Double> times, double limit) {
		times.add(0.);
		times.add(limit);
		if (ArlLawManager.isPeriodicTestLaw(law)) {
			double[] tests = PeriodicTestUtils.getTestPoints(law, limit, evaluator);
			double prev = 0;
			for (double t : tests) {
				double step = (t - prev) / POINTS_BY_TEST_INTERVAL;
				for (int i = 1; i < POINTS_BY_TEST_INTERVAL; i++) {
					times.add(prev + i * step);
				}
				times.add(t - BEFORE_TEST * (t - prev));
				times.add(t);
				prev = t;
			}
			return;
		}
		addStandardPoints(times, limit);
	}

	/** Adds regularly spaced points in [0, limit]. */
	public static void addStandardPoints(Set<Double> times, double limit) {
		for (int i = 0; i <= STANDARD_POINTS; i++) {
			times.add(limit * i / STANDARD_POINTS);
		}
	}

	/** Removes the times the law can not be computed at: out of [0, limit]. */
	public static void cleanForbidenTimeValue(Law law, EvaluateHelper evaluator, Set<Double> times, double limit) {
		times.removeIf(t -> t < 0 || t > limit || Double.isNaN(t));
	}

	/** Adds the points of the law of a failure mode, up to maxTime. */
	public static void addBestPoints(Logical var, Set<Double> pts, double maxTime) {
		if (!(var instanceof FailureMode fm) || fm.getLaw() == null) {
			return;
		}
		EvaluateHelper evaluator = ArlLawManager.getEvaluator(var.getDoc().getLogicalManager());
		addBestPoints(fm.getLaw(), evaluator, pts, maxTime);
		cleanForbidenTimeValue(fm.getLaw(), evaluator, pts, maxTime);
	}
}
