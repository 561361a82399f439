package Moca.Computation;

import Computation.Case.Point.CAPointTimeValue;

import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;

import org.apache.commons.math3.special.Erf;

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
		// The quantile of the normal law at 0.5 + conf / 2 is sqrt(2) erfinv(conf).
		return Math.sqrt(2) * Erf.erfInv(confPercent / 100.0) * _ecart / Math.sqrt(nbHistories);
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
