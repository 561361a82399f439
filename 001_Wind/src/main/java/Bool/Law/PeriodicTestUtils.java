package Bool.Law;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.Param;

import java.util.ArrayList;
import java.util.List;

/**
 * The test instants of the periodically tested laws.
 */
public abstract class PeriodicTestUtils {

	private PeriodicTestUtils() {
	}

	/**
	 * Test instants in ]0, missionTime]: the first test then one every period. Empty for a law
	 * without period.
	 */
	public static double[] getTestPoints(Law law, double missionTime, EvaluateHelper evaluator) {
		Param periodParam = law.getParamWithID(ParameterMathTypeArl.PERIOD);
		if (periodParam == null) {
			return new double[0];
		}
		double period = periodParam.getDoubleValue(evaluator);
		Param t0Param = law.getParamWithID(ParameterMathTypeArl.T0);
		double first = t0Param == null ? period : t0Param.getDoubleValue(evaluator);
		if (first <= 0) {
			first = period;
		}
		List<Double> pts = new ArrayList<>();
		for (int k = 0; period > 0 && first + k * period <= missionTime; k++) {
			pts.add(first + k * period);
		}
		return pts.stream().mapToDouble(Double::doubleValue).toArray();
	}
}
