package Util.Math;

import Util.EnumWithDesc;

/**
 * Rate units ("per hour", "per year"...), each the inverse of a time unit; the standard unit is the
 * rate per hour.
 */
public enum RateUnit implements CvtUnit {
	SECOND_1(TimeUnit.SECOND),
	MINUTE_1(TimeUnit.MINUTE),
	HOUR_1(TimeUnit.HOUR),
	DAY_1(TimeUnit.DAY),
	WEEK_1(TimeUnit.WEEK),
	MONTH_1(TimeUnit.MONTH),
	YEAR_1(TimeUnit.YEAR);

	private final TimeUnit _base;

	RateUnit(TimeUnit base) {
		_base = base;
	}

	public static RateUnit[] getUsualUnits() {
		return new RateUnit[] { HOUR_1, DAY_1, MONTH_1, YEAR_1 };
	}

	@Override
	public boolean isStandardUnit() {
		return this == HOUR_1;
	}

	@Override
	public CvtUnit getStandardUnit() {
		return HOUR_1;
	}

	@Override
	public double toStandardValue(double valOfThisUnit) {
		// 12 per year is 12 / 8760 per hour
		return valOfThisUnit / _base.getHours();
	}

	@Override
	public double fromStandardValue(double stdval) {
		return stdval * _base.getHours();
	}

	@Override
	public String getSymbol() {
		return _base.getSymbol() + "\u207b\u00b9";
	}

	@Override
	public String getDesc() {
		return _base.getDesc() + "\u207b\u00b9";
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public boolean isInverseUnit() {
		return true;
	}

	@Override
	public CvtUnit getNonInverseUnit() {
		return _base;
	}

	@Override
	public CvtDimension getDimension() {
		return CvtDimension.RATE;
	}
}
