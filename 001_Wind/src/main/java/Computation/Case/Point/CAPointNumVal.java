/*
 * Wraps one double as a single-column point, column VALUE=0, with a fixed column title and script
 * name.
 */
package Computation.Case.Point;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

public class CAPointNumVal implements CAPoint {
    public static final int VALUE = 0;
    double _value;

    public CAPointNumVal(double value) {
        _value = value;
    }

    public double getValue() { return _value; }

    @Override
    public String toString() { return String.valueOf(_value); }

    @Override
    public Object getValue(int idx, OptionsToolsInterface opt) {
        // Only index 0 is valid; with assertions off, any index returns the value.
        assert(idx == VALUE);
        return getValue();
    }

    @Override
    public int size() { return 1; }

    @Override
    public Class getColumnClass(int idx) { assert(idx == VALUE); return Double.class; }

    /**
     * The column argument is ignored, so every index gets the same title.
     */
    @Override
	public String getColumnName(int column, OptionsToolsInterface opt) { return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_VALUE"); }

	public static final String SCRIPT_VALUE = "value";
	@Override
    public String getScriptName(int column) {
		switch(column) {
		case VALUE: return SCRIPT_VALUE;
		}
		assert(false);
		return null;
    }
}
