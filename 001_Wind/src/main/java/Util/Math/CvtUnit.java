package Util.Math;

import Util.DigitsFormater;
import Util.EnumWithDesc;
import Util.Txt.TextWrapper;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A unit of a quantity. Values are converted through the standard unit of the quantity.
 */
public interface CvtUnit extends EnumWithDesc {

	boolean isStandardUnit();

	CvtUnit getStandardUnit();

	double toStandardValue(double valOfThisUnit);

	double fromStandardValue(double stdval);

	String getSymbol();

	/** The constant's name (units are enum constants). */
	String name();

	/** True for a "per ..." unit (see getNonInverseUnit). */
	default boolean isInverseUnit() {
		return false;
	}

	/** The unit this one is the inverse of (itself when not an inverse unit). */
	default CvtUnit getNonInverseUnit() {
		return this;
	}

	default CvtDimension getDimension() {
		return CvtDimension.OTHER;
	}

	default String getDescWithoutHtml() {
		return TextWrapper.unHtml(getDesc());
	}

	/** val, given in unit fromUnit, expressed in this unit. */
	default double fromValue(double val, CvtUnit fromUnit) {
		return fromStandardValue(fromUnit.toStandardValue(val));
	}

	/**
	 * The unit of unitClass that writes stdValue (in the standard unit) with the fewest digits: the
	 * largest unit in which the value is still at least 1 (the smallest unit for smaller values).
	 * With preferStandard, the standard unit is kept whenever the value is at least 1 in it.
	 */
	static <T extends Enum<T> & CvtUnit> T getBestUnit(Class<T> unitClass, double stdValue, boolean preferStandard) {
		T[] units = unitClass.getEnumConstants().clone();
		Arrays.sort(units, Comparator.comparingDouble(u -> u.toStandardValue(1)));
		double abs = Math.abs(stdValue);
		T best = units[0];
		for (T u : units) {
			if (preferStandard && u.isStandardUnit() && u.fromStandardValue(abs) >= 1)
				return u;
			if (u.fromStandardValue(abs) >= 1)
				best = u;
		}
		if (abs == 0 || Double.isNaN(abs))
			for (T u : units)
				if (u.isStandardUnit())
					return u;
		return best;
	}

	/** stdValue written in the best unit of unitClass: "250 kW". */
	static <T extends Enum<T> & CvtUnit> String formatStandardValue(Class<T> unitClass, double stdValue) {
		T unit = getBestUnit(unitClass, stdValue, false);
		return new DigitsFormater().formatValue(unit.fromStandardValue(stdValue)) + " " + unit.getSymbol();
	}
}
