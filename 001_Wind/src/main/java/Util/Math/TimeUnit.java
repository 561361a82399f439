package Util.Math;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * Time units; the standard unit is the hour. The length of a year (hours) is the system property
 * "yearlenght" (8760 by default); months and quarters are a twelfth and a quarter of it.
 * <p>
 * Computation times are written "at t1,t2,...", "from a to b step c" or "auto t".
 */
public enum TimeUnit implements CvtUnit {
	SECOND("GLOBAL_SECOND", "s"),
	MINUTE("GLOBAL_MINUTE", "min"),
	HOUR("GLOBAL_HOUR", "h"),
	DAY("GLOBAL_DAY", "d"),
	WEEK("GLOBAL_WEEK", "w"),
	MONTH("GLOBAL_MONTH", "mo"),
	QUARTER("GLOBAL_QUARTER", "q"),
	YEAR("GLOBAL_YEAR", "y");

	public static final double DEFAULT_HOURS_IN_A_YEAR = 8760;

	private final String _descKey;
	private final String _symbol;

	TimeUnit(String descKey, String symbol) {
		_descKey = descKey;
		_symbol = symbol;
	}

	/** Hours in one unit. */
	public double getHours() {
		return switch (this) {
			case SECOND -> 1d / 3600;
			case MINUTE -> 1d / 60;
			case HOUR -> 1;
			case DAY -> 24;
			case WEEK -> 168;
			case MONTH -> getHoursInAYear() / 12;
			case QUARTER -> getHoursInAYear() / 4;
			case YEAR -> getHoursInAYear();
		};
	}

	@Override
	public boolean isStandardUnit() {
		return this == HOUR;
	}

	@Override
	public CvtUnit getStandardUnit() {
		return HOUR;
	}

	@Override
	public double toStandardValue(double valOfThisUnit) {
		return valOfThisUnit * getHours();
	}

	@Override
	public double fromStandardValue(double stdval) {
		return stdval / getHours();
	}

	@Override
	public String getSymbol() {
		return _symbol;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(_descKey);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public CvtDimension getDimension() {
		return CvtDimension.TIME;
	}

	// ------------------------------------------------------------------ static

	public static double getHoursInAYear() {
		try {
			double h = Double.parseDouble(System.getProperty("yearlenght", String.valueOf(DEFAULT_HOURS_IN_A_YEAR)));
			return h > 0 ? h : DEFAULT_HOURS_IN_A_YEAR;
		} catch (NumberFormatException e) {
			return DEFAULT_HOURS_IN_A_YEAR;
		}
	}

	/**
	 * The year length in hours from a setting given in hours or in days (a value under 1000, as
	 * 365.25): the default 8760 when it is missing or not a positive number.
	 */
	public static double normalizeYearDuration(String yearLength) {
		if (yearLength == null || yearLength.isBlank())
			return DEFAULT_HOURS_IN_A_YEAR;
		try {
			double val = Double.parseDouble(yearLength.trim());
			if (!(val > 0) || Double.isInfinite(val))
				return DEFAULT_HOURS_IN_A_YEAR;
			return val < 1000 ? val * 24 : val;
		} catch (NumberFormatException e) {
			return DEFAULT_HOURS_IN_A_YEAR;
		}
	}

	/** The unit of that name: HOUR when the name is null or unknown. */
	public static TimeUnit getUnit(String name) {
		if (name != null) {
			for (TimeUnit u : values())
				if (u.name().equalsIgnoreCase(name.trim()))
					return u;
		}
		return HOUR;
	}

	/** The units offered to the user. */
	public static TimeUnit[] getUsualUnits() {
		return new TimeUnit[] { HOUR, DAY, MONTH, YEAR };
	}

	/** The usual unit (or minute, second) in which a time in hours is at least 1. */
	public static TimeUnit getBestUnit(double hours) {
		TimeUnit best = SECOND;
		for (TimeUnit u : new TimeUnit[] { SECOND, MINUTE, HOUR, DAY, MONTH, YEAR })
			if (u.fromStandardValue(Math.abs(hours)) >= 1)
				best = u;
		return hours == 0 ? HOUR : best;
	}

	/** The times written in times, in their own unit (empty when there are none). */
	public static List<Double> getTimesWithoutUnit(String times) {
		List<Double> res = new ArrayList<>();
		if (times == null)
			return res;
		StringTokenizer st = new StringTokenizer(times.trim(), " ,;\t");
		if (!st.hasMoreTokens())
			return res;
		String kind = st.nextToken().toLowerCase();
		try {
			switch (kind) {
				case "from" -> {
					double from = Double.parseDouble(st.nextToken());
					st.nextToken(); // to
					double to = Double.parseDouble(st.nextToken());
					double step = st.hasMoreTokens() && "step".equalsIgnoreCase(st.nextToken()) ? Double.parseDouble(st.nextToken()) : 0;
					res.add(from);
					if (step > 0) {
						long n = Math.round(Math.floor((to - from) / step + 1e-9));
						for (long i = 1; i <= n; i++)
							res.add(from + i * step);
					}
					if (res.get(res.size() - 1) < to - Math.abs(to) * 1e-12)
						res.add(to);
				}
				case "at", "auto" -> {
					while (st.hasMoreTokens()) {
						// "20-": the time just before 20
						String tok = st.nextToken();
						res.add(Double.parseDouble(tok.length() > 1 && tok.endsWith("-") ? tok.substring(0, tok.length() - 1) : tok));
					}
				}
				default -> {
					res.add(Double.parseDouble(kind));
					while (st.hasMoreTokens())
						res.add(Double.parseDouble(st.nextToken()));
				}
			}
		} catch (RuntimeException e) {
			// badly written times: what was read is kept
		}
		return res;
	}

	/** The times written in times, converted from unit to hours. */
	public static TreeSet<Double> getSetTime(String times, TimeUnit unit) {
		TreeSet<Double> set = new TreeSet<>();
		for (double t : getTimesWithoutUnit(times))
			set.add(unit.toStandardValue(t));
		return set;
	}

	/** The greatest of the times, in hours (def when there is none). */
	public static double getMaximumTimeInHour(String times, TimeUnit unit, double def) {
		TreeSet<Double> set = getSetTime(times, unit);
		return set.isEmpty() ? def : set.last();
	}

	/** The smallest of the times, in their own unit (0 when there is none). */
	public static double getMinimumTimeWithoutUnit(String times) {
		return getTimesWithoutUnit(times).stream().mapToDouble(Double::doubleValue).min().orElse(0);
	}

	/**
	 * The computation times (hours) of the options key/timesId, in the unit of key/unitId: for
	 * "auto t", those that autoTimes gives for t (hours).
	 */
	public static TreeSet<Double> getComputationTimes(OptionsToolsInterface options, String key, String timesId, String unitId,
			Function<Double, TreeSet<Double>> autoTimes) {
		String times = String.valueOf(options.getProperty(key, timesId));
		Object unitName = options.getProperty(key, unitId);
		TimeUnit unit = getUnit(unitName == null ? null : unitName.toString());
		if (times.contains("auto"))
			return autoTimes.apply(getMaximumTimeInHour(times, unit, 0));
		return getSetTime(times, unit);
	}
}
