/*
 * Holds a mean and a standard deviation, plus an optional QuantilisableStruct that exists only
 * after a non-zero quantile size is set. Quantile reads and writes go to that struct and require
 * it to be present. The count and size getters report 0 when it is absent.
 */
package Bool.Computation;

/**
 * Default result for computation, with or without mean and quantiles.
 * 
 * 
 */
public class DefaultQuantilisableResult implements QuantilisableResult {

	private double _value;
	private double _stdDev;
	/**
	 * Null means no quantiles.
	 */
	private QuantilisableStruct quantilisableStruct;

	/**
	 * Constructor.
	 */
	public DefaultQuantilisableResult() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param value
	 */
	public DefaultQuantilisableResult(double value) {
		super();
		_value = value;
	}

	@Override
	public DefaultQuantilisableResult clone() {
		DefaultQuantilisableResult c = new DefaultQuantilisableResult();
		// copy gives the clone its own QuantilisableStruct, so setting quantiles on the clone does
		// not change the source.
		c.copy(this);
		return c;
	}

	protected void copy(DefaultQuantilisableResult src) {
		if (src.quantilisableStruct != null) {
			this.quantilisableStruct = new QuantilisableStruct(src.quantilisableStruct);
		}
		this._value = src._value;
		this._stdDev = src._stdDev;
	}

	@Override
	public double getStdDev() {
		return _stdDev;
	}

	@Override
	public double getValue() {
		return _value;
	}

	@Override
	public boolean withAllQuantiles() {
		if (quantilisableStruct == null) {
			return false;
		} else {
			return quantilisableStruct.withAllQuantiles();
		}
	}

	@Override
	public int getDefinedQuantilesCount() {
		if(quantilisableStruct == null) {
			return 0;
		} else {
			return quantilisableStruct.getDefinedQuantilesCount();
		}
	}

	@Override
	public double getQuantileVisibleValue(int visibleIdx) {
		return quantilisableStruct.getQuantileVisibleValue(visibleIdx);
	}

	@Override
	public int getQuantileVisibleIndex(int visibleIdx) {
		return quantilisableStruct.getQuantileVisibleIndex(visibleIdx);
	}

	@Override
	public void setQuantilesSize(int size) {
		// A size of 0 removes the quantile struct, so getQuantilesSize and
		// getDefinedQuantilesCount return 0 afterwards.
		if(size==0) {
			quantilisableStruct = null;
			return;
		}
		// Any non-zero size makes a fresh, empty struct and drops every quantile set before.
		quantilisableStruct = new QuantilisableStruct();
		quantilisableStruct.setQuantilesSize(size);
	}

	@Override
	public int getQuantilesSize() {
		if(quantilisableStruct==null) {
			return 0;
		} else {
			return quantilisableStruct.getQuantilesSize();
		}
	}

	@Override
	public void setQuantile(int idx, double value) {
		quantilisableStruct.setQuantile(idx, value);
	}

	@Override
	public double getQuantile(int idx) {
		return quantilisableStruct.getQuantile(idx);
	}

	@Override
	public void setStdDev(double stdDev) {
		this._stdDev = stdDev;
	}

	@Override
	public void setValue(double value) {
		this._value = value;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(_value);
		// The std-dev appears only when quantiles are sized. Otherwise only the value is printed.
		if (this.getQuantilesSize() > 0) {
			sb.append(" std-dev=");
			sb.append(this._stdDev);
		}
		return sb.toString();
	}
}
