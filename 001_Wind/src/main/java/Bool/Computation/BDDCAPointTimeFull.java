/*
 * A curve point of an uncertainty propagation: three columns follow the base columns, for the
 * standard deviation and the lower and upper bounds of the confidence interval. The bounds are
 * computed on demand from the quantiles and the options. The quantile storage is delegated to a
 * QuantilisableStruct.
 */
package Bool.Computation;

import Computation.Case.Point.CAPointTimeWithAvgSum;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * A point of a curve computed with an uncertainty propagation: after the value, time mean and
 * integral come the standard deviation of the tries and the bounds of the confidence interval
 * (read from the quantiles with the confidence options).
 */
public class BDDCAPointTimeFull extends CAPointTimeWithAvgSum implements QuantilisableResult {

	/**
	 * The added columns take indexes 4 to 6, which assumes the base point has four columns, as
	 * size() adds exactly three.
	 */
	public static final int STDDEV_IDX = 4;
	public static final int INF_IDX = 5;
	public static final int SUP_IDX = 6;

	private final QuantilisableStruct _quantiles = new QuantilisableStruct();
	/**
	 * NaN until the result file gives a deviation.
	 */
	private double _stdDev = Double.NaN;

	@Override
	public int size() {
		return super.size() + 3;
	}

	@Override
	public Object getValue(int idx, OptionsToolsInterface opt) {
		switch (idx) {
		case STDDEV_IDX:
			return _stdDev;
		case INF_IDX:
			// Without options the confidence level is unknown, so both bounds read as null.
			return opt == null ? null : QuantilisableResultUtil.getICBorneInf(this, opt);
		case SUP_IDX:
			return opt == null ? null : QuantilisableResultUtil.getICBorneSup(this, opt);
		default:
			return super.getValue(idx, opt);
		}
	}

	@Override
	public Class<?> getColumnClass(int idx) {
		// Every column from the deviation on is numeric, including the computed bounds.
		return idx >= STDDEV_IDX ? Double.class : super.getColumnClass(idx);
	}

	@Override
	public String getColumnName(int column, OptionsToolsInterface opt) {
		switch (column) {
		case STDDEV_IDX:
			return ResCvt.getString("GLOBAL_STD_DEV");
		case INF_IDX:
			return ResCvt.getString("GLOBAL_IC_INF");
		case SUP_IDX:
			return ResCvt.getString("GLOBAL_IC_SUP");
		default:
			return super.getColumnName(column, opt);
		}
	}

	@Override
	public String getScriptName(int column) {
		switch (column) {
		case STDDEV_IDX:
			return "stddev";
		case INF_IDX:
			return "inf";
		case SUP_IDX:
			return "sup";
		default:
			return super.getScriptName(column);
		}
	}

	@Override
	public int getBorneInfIdx() {
		return INF_IDX;
	}

	@Override
	public int getBorneSupIdx() {
		return SUP_IDX;
	}

	@Override
	public boolean hasIncertitude(int column) {
		// Only the value column has a confidence interval; the mean and sum do not.
		return column == VALUE_IDX;
	}

	@Override
	public int getICIdx() {
		return VALUE_IDX;
	}

	@Override
	public void setQuantilesSize(int size) {
		_quantiles.setQuantilesSize(size);
	}

	@Override
	public int getQuantilesSize() {
		return _quantiles.getQuantilesSize();
	}

	@Override
	public void setQuantile(int idx, double value) {
		_quantiles.setQuantile(idx, value);
	}

	@Override
	public double getQuantile(int idx) {
		return _quantiles.getQuantile(idx);
	}

	@Override
	public void setStdDev(double stdDev) {
		_stdDev = stdDev;
	}

	@Override
	public double getStdDev() {
		return _stdDev;
	}

	@Override
	public int getDefinedQuantilesCount() {
		return _quantiles.getDefinedQuantilesCount();
	}

	@Override
	public int getQuantileVisibleIndex(int visibleIdx) {
		return _quantiles.getQuantileVisibleIndex(visibleIdx);
	}

	@Override
	public double getQuantileVisibleValue(int visibleIdx) {
		return _quantiles.getQuantileVisibleValue(visibleIdx);
	}

	@Override
	public boolean withAllQuantiles() {
		return _quantiles.withAllQuantiles();
	}
}
