/*
 * Extends a time-value point with a free-text name as a third column, index 2, so size becomes 3.
 * Each column method answers for NAME_IDX and hands every other index to the parent, leaving the
 * time and value columns unchanged.
 */
package Computation.Case.Point;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

public class CAPointTimeValueName extends CAPointTimeValue {
	/**
	 * Null until setName is called; getValue then returns null and toString prints null.
	 */
	private String _name;
	
	public static final int NAME_IDX = 2;
	public String getName() { return _name; }
	public void   setName(String name) { _name = name; }
	
	@Override
	public Object getValue(int idx, OptionsToolsInterface opt) {
		if (idx == NAME_IDX) return _name;
		return super.getValue(idx, opt);
	}

	@Override
    public int size() { return super.size() + 1; }
	

	public static final String SCRIPT_NAME = "name";
	@Override
    public String getScriptName(int column) {
		if (column == NAME_IDX) return SCRIPT_NAME;
		else					return super.getScriptName(column);
	}
	
	/**
	 * La colonne de noms est sans unité.
	 */
	@Override
	public CvtUnit getUnit(int idx) {
		// The name column has no unit, while the time column keeps hours through the parent.
		return idx == NAME_IDX ? NoUnit.NO_UNIT : super.getUnit(idx);
	}

    @Override
    public Class getColumnClass(int idx) {
		if (idx == NAME_IDX) return String.class;
		else                 return super.getColumnClass(idx);
	}

    @Override
   	public String getColumnName(int column, OptionsToolsInterface opt) {
		if (column == NAME_IDX) return ResCvt.getString("GLOBAL_NAME");
		else                    return super.getColumnName(column, opt);
	}

	@Override
	public String toString() {
		// Appends the name in quotes after the parent's time and value text.
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(", ");
		sb.append("name='");
		sb.append(_name);
		sb.append("'");
		return sb.toString();
	}
}
