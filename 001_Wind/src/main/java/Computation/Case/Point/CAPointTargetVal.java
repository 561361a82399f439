/*
 * Pairs a CATarget with a double value as a two-column point, column 0 returning the target object
 * itself and column 1 the value. The name and identifier accessors delegate to the target, so a
 * target must be given at construction.
 */
package Computation.Case.Point;

import Computation.Case.CATarget;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

public class CAPointTargetVal implements CAPoint {
    public static final int TARGET_IDX = 0;
    public static final int VALUE_IDX = 1;

    CATarget _tgt;
    double   _value;

    public CAPointTargetVal(CATarget tgt, double value) {
        // The target must not be null: toString, getTargetName and getTargetID dereference it
        // without checks.
        assert(tgt != null);
        _tgt = tgt;
        _value = value;
    }


    public double  getValue() {	return _value; }

    public String  getTargetName() { return _tgt.getTargetName(); }

    /**
     * Converts the target's identifier to a Long through its Long() accessor.
     */
    public Long    getTargetID() { return _tgt.getTargetID().Long(); }

    public CATarget getTarget() { return _tgt; }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(_tgt.getTargetName());
        sb.append(" val=");
        sb.append(String.valueOf(_value));
        return sb.toString();
    }

    @Override
    public Object getValue(int idx, OptionsToolsInterface opt) {
        switch(idx) {
            case TARGET_IDX: return _tgt;
            case VALUE_IDX: return getValue();
        }
        // Out-of-range indices fail the assertion when assertions are enabled; otherwise null is
        // returned.
        assert(false);
        return null;
    }

    @Override
    public int size() { return 2; }

    @Override
    public Class getColumnClass(int idx) {
        switch(idx) {
            case TARGET_IDX: return CATarget.class;
            case VALUE_IDX: return Double.class;
        }
        assert(false);
        return null;
    }

    @Override
    public String getColumnName(int column, OptionsToolsInterface opt) {
        switch(column) {
            case TARGET_IDX: return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TARGET");
            case VALUE_IDX: return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_VALUE");
        }
        assert(false);
        return "";
    }

	/**
	 * The target column uses the script name key, the same string CAPointKeyVal uses for its key
	 * column.
	 */
	public static final String SCRIPT_TARGET = "key";
	public static final String SCRIPT_VALUE  = "value";
    @Override
    public String getScriptName(int column) {
		switch(column) {
		case TARGET_IDX: return SCRIPT_TARGET;
		case VALUE_IDX: return SCRIPT_VALUE;
		}
		assert(false);
		return null;
    }
}
