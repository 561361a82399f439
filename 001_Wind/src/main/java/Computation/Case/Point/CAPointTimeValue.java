/*
 * Represents a value sampled at one time as a two-column point, column 0 being a CvtFloatEspsilon
 * time in hours and column 1 a double value. Subclasses append further columns after index 1 and
 * delegate the lower indices back here. Each constructor increments the static __count.
 */
package Computation.Case.Point;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Bean.CvtFloatEspsilon;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;

public class CAPointTimeValue implements CAPoint {
	public static final int TIME_IDX  = 0;
	public static final int VALUE_IDX = 1;

	private CvtFloatEspsilon _time;
	/**
	 * NaN marks a value that has not been set yet.
	 */
	private double _value = Double.NaN;


	/** Nombre d'instances créées. */
	public static int __count = 0;

	/** Constructeur par default
	 */
	public CAPointTimeValue() { __count++; }

	/**
	 * The two-double constructor delegates here, so each instance adds exactly one to __count.
	 */
	public CAPointTimeValue(CvtFloatEspsilon ptTime, double ptValue) {
		_time = ptTime;
		_value = ptValue;
		__count++;
	}

	public CAPointTimeValue(double ptTime, double ptValue) { this(new CvtFloatEspsilon(ptTime), ptValue); }

	public CvtFloatEspsilon getTime() { return _time; }

	/**
	 * The time must be set first, because the default constructor leaves it null; toString has the
	 * same requirement.
	 */
	public double getTimeInDouble() { return _time.Float(); }


	public void setTime(CvtFloatEspsilon ptTime) { _time = ptTime; }

	public void setTime(double ptTime) { _time = new CvtFloatEspsilon(ptTime); }

	/**
	 * Passes timeType on to the CvtFloatEspsilon constructor along with the time.
	 */
	public void setTime(double ptTime, CvtFloat.TYPE timeType) { _time = new CvtFloatEspsilon(ptTime, timeType); }


	public double getValue() { return _value; }

	public void setValue(double ptValue) { _value = ptValue; }

	@Override
	public Object getValue(int idx, OptionsToolsInterface opt) {
		switch(idx) {
		case TIME_IDX:		return getTime();
		case VALUE_IDX:		return getValue();
		}
		// Unknown indices yield null here without an assertion, unlike getColumnClass and
		// getColumnName.
		return null;
	}

	@Override
	public int size() { return 2; }

	@Override
	public Class getColumnClass(int idx) {
		switch(idx) {
		case TIME_IDX:		return CvtFloatEspsilon.class;
		case VALUE_IDX:		return Double.class;
		}
		assert(false);
		return null;
	}

	@Override
	public String getColumnName(int column, OptionsToolsInterface opt) {
		switch(column) {
		case TIME_IDX:		return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TIME");
		case VALUE_IDX:		return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_VALUE");
		}
		assert(false);
		return "";
	}

	@Override
	public String getScriptName(int column) {
		switch(column) {
			case TIME_IDX:	return SCRIPT_TIME;
			case VALUE_IDX:	return SCRIPT_VALUE;
		}
		assert(false);
		return "";
	}

	/**
	 * La colonne du temps est en heures, les autres sans unité.
	 * @param idx indice de la colonne
	 * @return l'unité de la colonne
	 */
	@Override
	public CvtUnit getUnit(int idx) {
		// Only the time column carries a unit, hours; every other index, including subclass
		// columns, gets no unit.
		return idx == TIME_IDX ? TimeUnit.HOUR: NoUnit.NO_UNIT;
	}


	public static final String SCRIPT_TIME = "time";
	public static final String SCRIPT_VALUE = "value";
	@Override
    public String toString() {
	    StringBuffer sb = new StringBuffer();
	    sb.append("t=");
	    sb.append(_time.toString());
	    sb.append(" , v=");
	    sb.append(_value);
	    return sb.toString();
	}
}
