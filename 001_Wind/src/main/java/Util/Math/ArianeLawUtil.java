package Util.Math;

/**
 * Failure probabilities of the mechanical and stored component laws.
 */
public final class ArianeLawUtil {

	private ArianeLawUtil() {
	}

	/**
	 * Failure probability of a mechanical part by stress/strength interference, both normal:
	 * cs is the safety coefficient (mean strength / mean stress), cvr and cvc the coefficients of
	 * variation of the strength and of the stress. P = Phi(-(cs - 1) / sqrt(cs^2 cvr^2 + cvc^2)).
	 */
	public static double getCSProba(double cs, double cvr, double cvc) {
		double sigma = Math.sqrt(cs * cs * cvr * cvr + cvc * cvc);
		if (sigma == 0)
			return cs > 1 ? 0 : (cs < 1 ? 1 : 0.5);
		return normalCdf(-(cs - 1) / sigma);
	}

	/**
	 * Failure probability over the mission of a component that spends, each year, timeFct hours in
	 * operation (rate lambdFct) and timeSto hours in storage (rate lambdFct / k); only the fraction
	 * fmdRatio of its failures counts. P = 1 - exp(-fmdRatio * lambdaEq * missionTime) with
	 * lambdaEq the yearly mean rate (timeFct * lambdFct + timeSto * lambdFct / k) / hours in a year.
	 */
	public static double getStoredCompProba(double lambdFct, double fmdRatio, double k, double timeFct, double timeSto,
			double missionTime) {
		double lambdaSto = k == 0 ? 0 : lambdFct / k;
		double lambdaEq = (timeFct * lambdFct + timeSto * lambdaSto) / TimeUnit.getHoursInAYear();
		return 1 - Math.exp(-fmdRatio * lambdaEq * missionTime);
	}

	/** Standard normal distribution function. */
	public static double normalCdf(double x) {
		return 0.5 * erfc(-x / Math.sqrt(2));
	}

	/** Complementary error function (relative error below 1.2e-7). */
	private static double erfc(double x) {
		double z = Math.abs(x);
		double t = 1 / (1 + 0.5 * z);
		double r = t * Math.exp(-z * z - 1.26551223 + t * (1.00002368 + t * (0.37409196 + t * (0.09678418
				+ t * (-0.18628806 + t * (0.27886807 + t * (-1.13520398 + t * (1.48851587
				+ t * (-0.82215223 + t * 0.17087277)))))))));
		return x >= 0 ? r : 2 - r;
	}
}
