package Util.Math;

import Cvt.Logical.LogCst;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers on the time and rate units of the constants.
 */
public final class CvtUnitUtils {

	private CvtUnitUtils() {
	}

	/** The time or rate unit of that name (NO_UNIT when there is none). */
	public static CvtUnit getTimeOrRateUnit(String name) {
		if (name != null) {
			String n = name.trim();
			for (TimeUnit u : TimeUnit.values())
				if (u.name().equalsIgnoreCase(n))
					return u;
			for (RateUnit u : RateUnit.values())
				if (u.name().equalsIgnoreCase(n))
					return u;
		}
		return NoUnit.NO_UNIT;
	}

	/** No unit, then all the time units, then all the rate units. */
	public static CvtUnit[] getTimeOrRateUnits() {
		List<CvtUnit> units = new ArrayList<>();
		units.add(NoUnit.NO_UNIT);
		Collections.addAll(units, TimeUnit.values());
		Collections.addAll(units, RateUnit.values());
		return units.toArray(new CvtUnit[0]);
	}

	/**
	 * The base value of the constant followed by its unit ("12.5 h"), the value written with df
	 * when given; withUnitDesc writes the description of the unit instead of its symbol.
	 */
	public static String getBaseAndUnit(LogCst cst, DigitsFormater df, boolean withUnitDesc) {
		CvtNumber base = cst.getBaseValue();
		StringBuilder sb = new StringBuilder();
		if (base == null)
			sb.append("?");
		else if (df != null)
			sb.append(df.formatValue(base.Float()));
		else
			sb.append(base);
		if (cst.getProperty("Unit") instanceof CvtUnit unit && unit != NoUnit.NO_UNIT)
			sb.append(" ").append(withUnitDesc ? unit.getDesc() : unit.getSymbol());
		return sb.toString();
	}
}
