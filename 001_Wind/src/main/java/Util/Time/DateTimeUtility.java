package Util.Time;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.Temporal;
import java.util.Date;

/**
 * Dates of the models (java.time, UTC). The model calendar has years of 8760 hours: its durations
 * "without leap" leave out the 29th of February.
 */
public final class DateTimeUtility {

	/** Default text form of a date and time. */
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

	/** "yyyy-MM-dd HH" optionally followed by ":mm" and ":ss". */
	private static final DateTimeFormatter DEFAULT_PARSER = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH")
			.optionalStart().appendPattern(":mm").optionalStart().appendPattern(":ss").optionalEnd().optionalEnd()
			.parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0).parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0).toFormatter();

	private DateTimeUtility() {
	}

	public static LocalDateTime toLocalDateTime(Date date) {
		return DateUtility.toLocalDateTime(date);
	}

	public static Date toDate(LocalDate date) {
		return toDate(date.atStartOfDay());
	}

	public static Date toDate(LocalDateTime date) {
		return Date.from(date.toInstant(ZoneOffset.UTC));
	}

	public static boolean isLeapDay(Temporal date) {
		LocalDate d = LocalDate.from(date);
		return d.getMonth() == Month.FEBRUARY && d.getDayOfMonth() == 29;
	}

	private static LocalDateTime toDateTime(Temporal t) {
		return t instanceof LocalDate d ? d.atStartOfDay() : LocalDateTime.from(t);
	}

	/** Hours from t1 to t2 (real time). */
	public static long getDurationHoursWithLeap(Temporal t1, Temporal t2) {
		return Duration.between(toDateTime(t1), toDateTime(t2)).toHours();
	}

	/** Hours from t1 to t2 in the model calendar: the hours of 29th of February are left out. */
	public static long getDurationHoursWithoutLeap(Temporal t1, Temporal t2) {
		LocalDateTime a = toDateTime(t1);
		LocalDateTime b = toDateTime(t2);
		if (b.isBefore(a))
			return -getDurationHoursWithoutLeap(b, a);
		long hours = Duration.between(a, b).toHours();
		for (int year = a.getYear(); year <= b.getYear(); year++) {
			if (!DateUtility.isLeapYear(year))
				continue;
			LocalDateTime start = LocalDate.of(year, 2, 29).atStartOfDay();
			LocalDateTime end = start.plusDays(1);
			LocalDateTime from = a.isAfter(start) ? a : start;
			LocalDateTime to = b.isBefore(end) ? b : end;
			if (from.isBefore(to))
				hours -= Duration.between(from, to).toHours();
		}
		return hours;
	}

	/** start plus hours of the model calendar (getDurationHoursWithoutLeap): the 29th of February met is skipped. */
	public static LocalDateTime addDurationWithLeapDay(LocalDateTime start, double hours) {
		return addDuration(start, hours, false);
	}

	/** start plus the hours, in real time (withLeap) or in the model calendar (29th of February skipped). */
	public static LocalDateTime addDuration(LocalDateTime start, double hours, boolean withLeap) {
		LocalDateTime res = start.plusSeconds(Math.round(hours * 3600));
		if (withLeap)
			return res;
		// each 29th of February met on the way adds one day
		LocalDateTime cur = start;
		while (true) {
			long skipped = hours >= 0 ? getDurationHoursWithLeap(cur, res) - getDurationHoursWithoutLeap(cur, res)
					: getDurationHoursWithLeap(res, cur) - getDurationHoursWithoutLeap(res, cur);
			if (skipped == 0)
				// the end of the 28th of February is the 1st of March
				return hours > 0 && isLeapDay(res) ? res.plusDays(1) : res;
			cur = res;
			res = res.plusHours(hours >= 0 ? skipped : -skipped);
		}
	}

	public static SimpleDateFormat getDateFormatter(String pattern) {
		return DateUtility.getDateFormatter(pattern);
	}

	/** date written "yyyy-MM-dd HH:mm". */
	public static String getStrFromDateTime(LocalDateTime date) {
		return getStrFromDateTime(DEFAULT_FORMAT, date);
	}

	public static String getStrFromDateTime(String pattern, LocalDateTime date) {
		return DateUtility.getLocalDateFormatter(pattern).format(date);
	}

	/** Reads "yyyy-MM-dd HH", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" (DateTimeParseException otherwise). */
	public static LocalDateTime getDateTimeFromStr(String str) {
		return LocalDateTime.parse(str.trim(), DEFAULT_PARSER);
	}

	public static LocalDateTime getDateTimeFromStr(String pattern, String str) {
		DateTimeFormatter f = new DateTimeFormatterBuilder().appendPattern(pattern).parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
				.parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0).toFormatter();
		return LocalDateTime.parse(str.trim(), f);
	}
}
