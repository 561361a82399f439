package Moca.Computation;

import Computation.Case.Point.CAPointTimeValue;

import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * Mean over the histories of a Monte Carlo computation at one time, with the standard deviation
 * ("ecart") and the extreme values met in the histories.
 */
public class MocaCAPointTime extends CAPointTimeValue {
	public static final int ECART_IDX = 2;
	public static final int MIN_IDX = 3;
	public static final int MAX_IDX = 4;

	private double _ecart;
	private double _min = Double.NaN;
	private double _max = Double.NaN;

	public MocaCAPointTime() {
	}

	public MocaCAPointTime(double time, double mean, double ecart, double min, double max) {
		super(time, mean);
		_ecart = ecart;
		_min = min;
		_max = max;
	}

	public double getEcart() {
		return _ecart;
	}

	public void setEcart(double ecart) {
		_ecart = ecart;
	}

	/**
	 * Half width of the confidence interval of the mean, for the number of histories and the
	 * confidence in percent (90 gives the 5% and 95% quantiles of the normal law).
	 */
	public double getIC(long nbHistories, double confPercent) {
		if (nbHistories <= 0)
			return Double.NaN;
		return quantile(0.5 + confPercent / 200.0) * _ecart / Math.sqrt(nbHistories);
	}

	/** Quantile of the standard normal law (Acklam's rational approximation). */
	static double quantile(double p) {
		if (p <= 0)
			return Double.NEGATIVE_INFINITY;
		if (p >= 1)
			return Double.POSITIVE_INFINITY;
		double[] a = { -3.969683028665376e+01, 2.209460984245205e+02, -2.759285104469687e+02, 1.383577518672690e+02,
				-3.066479806614716e+01, 2.506628277459239e+00 };
		double[] b = { -5.447609879822406e+01, 1.615858368580409e+02, -1.556989798598866e+02, 6.680131188771972e+01,
				-1.328068155288572e+01 };
		double[] c = { -7.784894002430293e-03, -3.223964580411365e-01, -2.400758277161838e+00, -2.549732539343734e+00,
				4.374664141464968e+00, 2.938163982698783e+00 };
		double[] d = { 7.784695709041462e-03, 3.224671290700398e-01, 2.445134137142996e+00, 3.754408661907416e+00 };
		double q, r;
		if (p < 0.02425) {
			q = Math.sqrt(-2 * Math.log(p));
			return (((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5]) / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1);
		}
		if (p > 1 - 0.02425) {
			q = Math.sqrt(-2 * Math.log(1 - p));
			return -(((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5]) / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1);
		}
		q = p - 0.5;
		r = q * q;
		return (((((a[0] * r + a[1]) * r + a[2]) * r + a[3]) * r + a[4]) * r + a[5]) * q
				/ (((((b[0] * r + b[1]) * r + b[2]) * r + b[3]) * r + b[4]) * r + 1);
	}

	@Override
	public Object getValue(int idx, OptionsToolsInterface opt) {
		switch (idx) {
		case ECART_IDX:
			return _ecart;
		case MIN_IDX:
			return _min;
		case MAX_IDX:
			return _max;
		default:
			return super.getValue(idx, opt);
		}
	}

	@Override
	public int size() {
		return 5;
	}

	@Override
	public Class getColumnClass(int idx) {
		return idx >= ECART_IDX ? Double.class : super.getColumnClass(idx);
	}

	@Override
	public String getColumnName(int column, OptionsToolsInterface opt) {
		switch (column) {
		case VALUE_IDX:
			return ResCvt.getString("GLOBAL_AVERAGE");
		case ECART_IDX:
			return ResMoca.getString("MOCA_COLUMN_ECART");
		case MIN_IDX:
			return ResMoca.getString("MOCA_COLUMN_MIN");
		case MAX_IDX:
			return ResMoca.getString("MOCA_COLUMN_MAX");
		default:
			return super.getColumnName(column, opt);
		}
	}

	@Override
	public String getScriptName(int column) {
		switch (column) {
		case ECART_IDX:
			return "sd";
		case MIN_IDX:
			return "min";
		case MAX_IDX:
			return "max";
		default:
			return super.getScriptName(column);
		}
	}

	@Override
	public String toString() {
		return super.toString() + " , sd=" + _ecart;
	}
}
