/*
 * The single unit of unitless values: it is its own standard unit, so conversions return the value
 * unchanged.
 */
package Util.Math;

import Util.EnumWithDesc;

/**
 * The unit of a value without unit.
 */
public enum NoUnit implements CvtUnit {
	NO_UNIT;

	@Override
	public boolean isStandardUnit() {
		return true;
	}

	@Override
	public CvtUnit getStandardUnit() {
		return NO_UNIT;
	}

	@Override
	public double toStandardValue(double valOfThisUnit) {
		return valOfThisUnit;
	}

	@Override
	public double fromStandardValue(double stdval) {
		return stdval;
	}

	@Override
	public String getSymbol() {
		// Empty symbol; CvtUnitUtils.getBaseAndUnit skips NO_UNIT entirely, writing nothing after
		// the value.
		return "";
	}

	@Override
	public String getDesc() {
		return "-";
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}
}
