package Util.Time;

import Cvt.Res.ResCvt;

import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * Class to be used around every function in relation to Date
 *
 * <p>
 * Class employée avec toutes les fonctions utilisées relativement aux dates.
 */
public class DateUtility {

    /**
     * yyyy/MM/dd
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy/MM/dd";
    /**
     * This is 3,600,000 ms.
     */
    public static final long HOUR_IN_MILISECOND = 3600 * 1000L;

    /**
     * Private constructor
     *
     * <p>
     * Constructeur privé
     */
    private DateUtility() {
        // The class is only a holder for static methods and is never instantiated.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Format used for type integer with 2 digits
     *
     * <p>
     * Format utilisé pour type entier sur 2 digits
     */
    protected static final NumberFormat __frmInteger2 = new DecimalFormat("00");

    /**
     * Format used for type integer with 3 digits
     *
     * <p>
     * Format utilisé pour type entier sur 3 digits
     */
    protected static final NumberFormat __frmInteger3 = new DecimalFormat("000");

//Cache d'objets SimpleFormatDate
    private static final Map<String, SimpleDateFormat> __cacheDate = new HashMap<String, SimpleDateFormat>();
    private static final Map<String, DateTimeFormatter> __cacheLocalDate = new HashMap<String, DateTimeFormatter>();

    /**
     * Retrieve an object DateFormatter according to the type of date format
     *
     * <p>
     * Récupère un objet DateformatteràPartir du type de format de date
     *
     * @param format - type of input of the requested format
     * @return the object {@link SimpleDateFormat}
     */
    public static SimpleDateFormat getDateFormatter(String format) {
        // There is one instance per pattern, set to UTC, so parsing and formatting ignore the
        // default zone. Every caller shares it, so changing its leniency or zone affects all later
        // users of that pattern.
        return __cacheDate.computeIfAbsent(format, f -> {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf;
        });
    }

    /**
     * Retrieve a DateTimeFormatter according to the type of date format
     *
     * @param format - type of input of the requested format
     * @return the object {@link DateTimeFormatter}
     */
    public static DateTimeFormatter getLocalDateFormatter(String format) {
        // DateTimeFormatter is immutable, so sharing the cached instance has no side effects.
        return __cacheLocalDate.computeIfAbsent(format, f -> DateTimeFormatter.ofPattern(format));
    }

    /**
     * Return a duration in second according to the parameter
     *
     * <p>
     * Renvoi une durée en secondes selon le paramètre
     *
     * @param duration - number of milliseconds (long type)
     * @return Duration in seconds (string type)
     */
    public static String getDurationInSec(long duration) {
        // For example, 12345 ms gives "(sec) : 12.345". The milliseconds are always three digits.
        long sec = (duration / 1000);
        duration = duration - (sec * 1000);

        StringBuffer sb = new StringBuffer(128);
        sb.append("(sec) : ");
        sb.append(Long.toString(sec));
        sb.append(".");
        sb.append(__frmInteger3.format(duration));

        return (sb.toString());
    }

    /**
     * Return a formatted timer (HH:MM:SS.mm) depending on the duration
     *
     * <p>
     * Renvoi un temps minuteur (HH:MM:SS.mm) selon une durée
     *
     * @param timer - timer
     * @return duration (string type)
     */
    public static String getDurationHMS(long timer) {
        StringBuffer sb;
        // For example, 3723004 ms gives "1:02:03.004". Hours are neither padded nor capped at 24.
        long sec = (timer / 1000);
        timer = timer - (sec * 1000);

        long min = sec / 60;
        sec = sec - (min * 60);

        long hours = min / 60;
        min = min - (hours * 60);

        sb = new StringBuffer(128);

        sb.append(Long.toString(hours));
        sb.append(":"); // start of minutes
        sb.append(__frmInteger2.format(min));
        sb.append(":"); // start of seconds
        sb.append(__frmInteger2.format(sec));
        sb.append("."); // start of milliseconds
        sb.append(__frmInteger3.format(timer));

        return (sb.toString());
    }

    /**
     * This is 720 hours, a 30-day month. The fixed-scale offsets use 730 instead.
     */
    public static final int HOURS_IN_MONTH = 24 * 30;  // 1 mois = 30 jours
    public static final int HOURS_IN_DAY = 24;

    /**
     * Returns duration for hours according to the parameter
     *
     * <p>
     * Renvoi une durée pour les heures selon le paramètre
     *
     * @param hours - Quantity of hours to decompose
     * @return decomposition of <code>hours</code> in years, month, day and hours
     */
    public static String getDurationYMDH(double hours) {
        // Units are taken from largest to smallest, and each remainder carries down. A remainder
        // under one hour is dropped, so less than 1 hour in total gives an empty string. Each part
        // ends with a space.
        StringBuilder txt = new StringBuilder();

        double hoursInAyear = TimeUnit.YEAR.toStandardValue(1f);

        double hoursInAmonth = TimeUnit.MONTH.toStandardValue(1f);

        double hoursInAday = TimeUnit.DAY.toStandardValue(1f);

        if (hours >= hoursInAyear) {
            txt.append((int) (hours / hoursInAyear));
            txt.append(" ");
            txt.append(ResCvt.getString("GLOBAL_YEARS")); // text for year
            hours = hours % hoursInAyear;
            txt.append(" ");
        }
        if (hours >= hoursInAmonth) {
            txt.append((int) (hours / hoursInAmonth));
            txt.append(" ");
            txt.append(ResCvt.getString("GLOBAL_MONTHS")); // text for month
            hours = hours % hoursInAmonth;
            txt.append(" ");
        }
        if (hours >= hoursInAday) {
            txt.append((int) (hours / hoursInAday));
            txt.append(" ");
            txt.append(ResCvt.getString("GLOBAL_DAYS")); // text for day
            hours = hours % hoursInAday;
            txt.append(" ");
        }
        if (hours >= 1) {
            // Whole hours print without decimals. Fractional hours print with two decimals, for
            // example 2.50.
            if (hours % 1 == 0) {
                txt.append((int) hours);
            } else {
                txt.append(new DecimalFormat("0.00").format(hours));
            }

            txt.append(" ");
            txt.append(ResCvt.getString("GLOBAL_HOURS")); // text for hour
            txt.append(" ");
        }

        return txt.toString();
    }

    /**
     * Return each duration type according to the parameter
     *
     * <p>
     * Renvoi une durée pour chaque type selon le paramètre
     *
     * @param hours
     */
    public static String getDurationHoursAndYMDH(double hours) {
        StringBuilder sb = new StringBuilder();

        if (hours == (int) hours) {
            sb.append((int) hours);
        } else {
            sb.append(new DecimalFormat("0.00").format(hours));
        }
        sb.append(" ");
        sb.append(ResCvt.getString("GLOBAL_HOURS"));

        // The breakdown is appended only from one day upward.
        if (hours >= HOURS_IN_DAY) {
            sb.append(" (");
            sb.append(getDurationYMDH(hours));
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * Return a date according to the parameter
     *
     * <p>
     * Return a date selon le paramètre
     *
     * @param format of the object date
     * @param dateStr - input type (string)
     * @return <code> date </code> or <code> null </code>
     */
    public static Date getDateFromStr(String format, String dateStr) {
        SimpleDateFormat formatter = getDateFormatter(format);
        try {
            // The cached formatter is lenient, so "2013/02/30" parses as March 2 rather than
            // failing.
            return formatter.parse(dateStr);
        } catch (ParseException error) {
            // A string that cannot be parsed gives null, not an exception.
            return null;
        }
    }

    /**
     * Return a string based on the parameter
     *
     * <p>
     * renvoi un str selon le paramètre
     *
     * @param format of the object date
     * @param date - input type (date)
     * @return <code> null </code> or <code> date (string) </code>
     */
    public static String getStrFromDate(String format, Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat formatter = getDateFormatter(format);
        return formatter.format(date);
    }

    /**
     * Return a date
     *
     * renvoi une date
     *
     * @param dateStr
     */
    public static Date getDateFromStr(String dateStr) {
        return getDateFromStr(DEFAULT_DATE_FORMAT, dateStr);
    }

    /**
     * Return a string containing a date
     *
     * <p>
     * Renvoi une str de date
     *
     * @param date
     */
    public static String getStrFromDate(Date date) {

        return getStrFromDate(DEFAULT_DATE_FORMAT, date);
    }

    public static String getStrFromDate(LocalDate date) {

        return getLocalDateFormatter(DEFAULT_DATE_FORMAT).format(date);
    }

    /**
     * Return the quantity of hours between two dates
     *
     * <p>
     * Renvoi la quantité d'heures entre deux dates
     *
     * @param beginDateStr - start date (string)
     * @param endDateStr - end date (string)
     * @param endDateIncluded - true if the last date of the beam must be
     * included.
     * @return Range between two dates.
     */
    public static long getHoursBetweenTwoDates(String beginDateStr, String endDateStr, boolean endDateIncluded) {
        Date beginDate = getDateFromStr(beginDateStr);
        Date endDate = getDateFromStr(endDateStr);
        return getHoursBetweenTwoDates(beginDate, endDate, endDateIncluded);
    }

    /**
     * Return the quantity of hours between two dates
     *
     * <p>
     * Renvoi la quantité d'heures entre deux dates
     *
     * @param beginDate - start date (date type)
     * @param endDate - end date (date type)
     * @param endDateIncluded - true if the last date of the beam must be
     * included.
     * @return integer type according to the number of hours
     */
    public static long getHoursBetweenTwoDates(Date beginDate, Date endDate, boolean endDateIncluded) {
        // GregorianCalendar uses the default time zone. Adding a day across a daylight-saving
        // change can add 23 or 25 hours.
        if (endDateIncluded && endDate != null) {
            GregorianCalendar cal = new GregorianCalendar(Locale.UK);
            cal.setTime(endDate);
            cal.add(Calendar.DAY_OF_YEAR, 1);  //à la minute 1 à 00:00:00 on rajoute un jour et tout dépassement sera ajouté
            endDate = cal.getTime();
        }

        // The result is -1 if either date is null, including unparsable strings, or if begin is
        // after end. Equal dates give 0.
        if (beginDate == null || endDate == null || beginDate.before(endDate) == false && beginDate.getTime() != endDate.getTime())
        {  // Date invalides...
            return -1;
        }

        // il faut calculer le nombre d'heures entre le début de période et la fin de période
        // Par exemple pour une période du 01-01-2013 00h00 au 02-01-2013 00h00 le résultat retourné sera de 24 heures
        return ((endDate.getTime() - beginDate.getTime()) / HOUR_IN_MILISECOND);
    }

    /**
     * Return the possibility of a analyzing a date
     *
     * <p>
     * Revoie la possibilité
     *
     * @param format - date output type
     * @param date - input type (string)
     * @return <code> true <code> or <code> false <code>
     */
    public static boolean canBeParsed(String format, String date) {
        if (date == null || format == null || date.isEmpty() || format.isEmpty()) {
            return false;
        }

        // A fresh strict formatter is used, because the cached ones are lenient and shared.
        // Parsing may stop before the end of the text, so trailing characters do not make it fail.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setLenient(false);  // Without this, the date 29/02/2013 would be considered valid
        try {
            formatter.parse(date);
        } catch (ParseException e) {
            return (false);
        }

        return (true);  // Otherwise, we have a valid date
    }

    /**
     * Return the possibility of a analyzing a date
     *
     * <p>
     * Revoie la possibilité
     *
     * @param date - input type (string)
     * @return <code> true <code> or <code> false <code>
     */
    public static boolean canBeParsed(String date) {
        return (canBeParsed(DEFAULT_DATE_FORMAT, date));
    }

    /**
     * Return the syntax
     *
     * <p>
     * Renvoi de la syntaxe
     *
     * @param dateStr - type sentence for date
     * @return {@link boolean}
     */
    public static boolean hasGoodSyntax(String dateStr) {
        // On va utiliser une expression régulière pour ne pas avoir d'erreur avec des valeurs numériques

        String regex = "[0-9]{4}/[0-9]{2}/[0-9]{2}";
        // This checks only the shape. "2013/13/45" matches.
        Pattern p = Pattern.compile(regex);
        return p.matcher(dateStr).matches();
    }

    public static final Long getLongFromDate(String formatStr, String date) {
        SimpleDateFormat format = getDateFormatter(formatStr);
        try {
            Date d = format.parse(date);
            return d.getTime();
        } catch (ParseException error) {
            // A return of -1 marks a parse failure.
            return -1l;
        }
    }

    /**
     * Return in the form of <code> String </code> a date
     *
     * <p>
     * Renvoi sous la forme <code> String </code> une date
     *
     * @param formatStr String that this object uses to format and parse dates
     * @param ms - milliseconds since the epoch
     * @return <code> null </code> or date formatted
     */
    public static final String getDateStrFromLong(String formatStr, long ms) {
        // A value of 0 gives null, so the epoch instant itself is never formatted.
        if (ms == 0) {
            return null;
        }

        Date date = new Date(ms);
        SimpleDateFormat format = getDateFormatter(formatStr);
        return format.format(date);
    }

    /**
     * The argument is a count of days, not milliseconds. For example, 0 gives "1970/01/01" and 1
     * gives "1970/01/02".
     */
    public static String getDateStrFromEpoch(long epoch) {
        return getStrFromDate(LocalDate.ofEpochDay(epoch));
    }

    /**
     * Renvoie la liste des dates correspondants au découpage discrétisé selon
     * le début de la période
     *
     * <p>
     * Return the type list corresponding to the baking of the time corresponding
     *
     * @param t0DateVal - date and/or reference time
     * @param startingDateVal - start date
     * @param endDateVal - end date
     * @param stepUnit - step unit
     * @param endDateIncluded
     * @param calendarYear
     * @param withLeapDays
     */
    public static List<Long> generateListOfTimes(long t0DateVal, long startingDateVal, long endDateVal, TimeUnit stepUnit,
            boolean endDateIncluded, boolean calendarYear, boolean calendarCivil, boolean withLeapDays) {
        
        // The fixed-scale branch ignores calendarYear and withLeapDays.
        if (calendarCivil) {
            return generateListOfCivilTimes(t0DateVal, startingDateVal, endDateVal, stepUnit, endDateIncluded, calendarYear, withLeapDays);
        }
        
        return generateListOfMocaTimes(t0DateVal, startingDateVal, endDateVal, stepUnit, endDateIncluded);
    }

    public static List<Long> generateListOfCivilTimes(
            long t0DateVal,
            long startingDateVal,
            long endDateVal,
            TimeUnit stepUnit,
            boolean endDateIncluded,
            boolean calendarYear) {

        // This overload always counts leap days.
        return generateListOfCivilTimes(t0DateVal, startingDateVal, endDateVal, stepUnit, endDateIncluded, calendarYear, true);
    }

    /**
     * This works in UTC on the fixed 8760/730/24 scale. The TreeSet sorts the offsets and drops
     * duplicates. For example, t0 = start = 2013-01-01 and end 2013-03-15 with MONTH give [730,
     * 1460, 1796]. The last value is the end itself: 2 months and 14 days.
     */
    public static List<Long> generateListOfMocaTimes(
            long t0DateVal,
            long startingDateVal,
            long endDateVal,
            TimeUnit stepUnit,
            boolean endDateIncluded) {

        ZoneId zone = ZoneOffset.UTC;
        ZonedDateTime t0 = Instant.ofEpochMilli(t0DateVal).atZone(zone);
        ZonedDateTime start = Instant.ofEpochMilli(startingDateVal).atZone(zone);
        ZonedDateTime end = Instant.ofEpochMilli(endDateVal).atZone(zone);

        // An end before start yields an empty immutable list, not an error.
        if (end.isBefore(start)) {
            return List.of();
        }

        if (endDateIncluded) {
            end = end.plusDays(1);
        }

        TreeSet<Long> times = new TreeSet<>();

        // The start offset is added only when start differs from t0.
        if (startingDateVal != t0DateVal) {
            times.add(toMocaHours(t0, start));
        }

        // step 1 - add every step-value
        ZonedDateTime cal = start;
        // The loop ends once a step passes end, and it then adds end's own offset. An end that
        // falls exactly on a step is added twice, and the set keeps one copy.
        while (true) {
            cal = addStep(cal, stepUnit);

            if (cal.isAfter(end)) {
                times.add(toMocaHours(t0, end));
                break;
            }

            times.add(toMocaHours(t0, cal));
        }

        return new ArrayList<>(times);
    }

    /**
     * Only YEAR, QUARTER, MONTH, DAY and HOUR are accepted. Any other unit throws. Month steps
     * clamp to the month's last day, so Jan 31 becomes Feb 28. Later steps keep the clamped day
     * because each step starts from the previous result.
     */
    private static ZonedDateTime addStep(ZonedDateTime cal, TimeUnit stepUnit) {
        ZonedDateTime time;

        switch (stepUnit) {
            case YEAR:
                time = cal.plusYears(1);
                break;
            case QUARTER:
                time = cal.plusMonths(3);
                break;
            case MONTH:
                time = cal.plusMonths(1);
                break;
            case DAY:
                time = cal.plusDays(1);
                break;
            case HOUR:
                time = cal.plusHours(1);
                break;
            default:
                throw new AssertionError("Aucun autre type n'est autorisé : " + stepUnit);
        }

        return time;
    }

    /// 730h = 8760 / 12 = 1 mois
    /// 8760h = 24 * 365 = 1 an
    public static long toMocaHours(ZonedDateTime t0, ZonedDateTime target) {
        // Offsets use a fixed calendar: a year is 8760 h, a month 730 h and a day 24 h, whatever
        // the real lengths. For example, 2013-01-01 00:00 to 2013-02-01 00:00 gives 730, not the
        // real 744. A target before t0 swaps the arguments and negates the result, so the offset
        // is symmetric.
        if (target.isBefore(t0)) {
            return -toMocaHours(target, t0);
        }

        final LocalDateTime l0 = t0.toLocalDateTime();
        final LocalDateTime l1 = target.toLocalDateTime();

        // Period counts whole calendar dates and ignores time of day. The Duration from the anchor
        // then corrects for time of day and can be negative. For example, Jan 1 12:00 to Jan 2
        // 06:00 gives 1 day, anchor Jan 2 12:00, and -6 h, so 18 h in total.
        final Period period = Period.between(l0.toLocalDate(), l1.toLocalDate());
        final int years = period.getYears();
        final int months = period.getMonths();
        final int days = period.getDays();

        // Years, then months, then days are added in the same order Period used. This keeps the
        // anchor on the same date as l1.
        LocalDateTime anchor = l0;

        anchor = anchor.plusYears(years);
        anchor = anchor.plusMonths(months);
        anchor = anchor.plusDays(days);

        // total
        final Duration timePart = Duration.between(anchor, l1);

        long hours = 0;
        hours += (years * 8760L);
        hours += (months * 730L);
        hours += (days * 24L);
        hours += timePart.toHours();

        return hours;
    }

    /**
     * This reverses the decomposition of toMocaHours. For example, 9500 gives 1 year, leaving 740,
     * then 1 month, leaving 10, then 0 days and 10 hours. A negative value subtracts each part,
     * and 0 returns t0 unchanged.
     */
    public static LocalDateTime fromMocaHours(LocalDateTime t0, long mocaHours) {
        if (mocaHours == 0) {
            return t0;
        }

        boolean negative = mocaHours < 0;
        long remaining = Math.abs(mocaHours);
        final long years = remaining / 8760;
        remaining = remaining % 8760;
        final long months = remaining / 730;
        remaining = remaining % 730;
        final long days = remaining / HOURS_IN_DAY;
        remaining = remaining % HOURS_IN_DAY;
        final long hours = remaining;

        LocalDateTime result = t0;

        if (!negative) {
            result = result.plusYears(years);
            result = result.plusMonths(months);
            result = result.plusDays(days);
            result = result.plusHours(hours);
        } else {
            result = result.minusYears(years);
            result = result.minusMonths(months);
            result = result.minusDays(days);
            result = result.minusHours(hours);
        }

        return result;
    }

    /**
     * Return the corresponding date list between a discretized baking
     *
     * <p>
     * Return la liste des dates correspondantes entre un découpage discrétisé
     *
     * @param t0DateVal
     * @param startingDateVal
     * @param endDateVal
     * @param stepUnit
     * @param endDateIncluded
     * @param calendarYear
     * @param withLeapDays
     */
    public static List<Long> generateListOfCivilTimes(
            long t0DateVal,
            long startingDateVal,
            long endDateVal,
            TimeUnit stepUnit,
            boolean endDateIncluded,
            boolean calendarYear,
            boolean withLeapDays) {

        TreeSet<Long> listTimes = new TreeSet<>();

        LocalDateTime ldtT0 = DateTimeUtility.toLocalDateTime(new Date(t0DateVal));
        LocalDateTime ldtStart = DateTimeUtility.toLocalDateTime(new Date(startingDateVal));
        LocalDateTime ldtEnd = DateTimeUtility.toLocalDateTime(new Date(endDateVal));

        // La date T0 ne peut pas être postérieure au début de période
        if (ldtT0.isAfter(ldtStart)) {
            ldtT0 = ldtStart;
        }

        // The end is pushed one day later, so the last date counts as a whole day.
        if (endDateIncluded) {
            ldtEnd = ldtEnd.plusDays(1);  //à la minute 1 à 00:00:00 on rajoute un jour et tout dépassement sera ajouté
        }

        // step 1: add start date
        listTimes.add(getDuration(ldtT0, ldtStart, withLeapDays));

        // step 2 - add every step-value

        // L'objet calendrier est placé au début de la période
        LocalDateTime cal = ldtStart;

        // With calendarYear, the first step is moved forward to the 1st of a month. YEAR then
        // moves on to January, and QUARTER to Jan, Apr, Jul or Oct. For example, a start of
        // 2013-01-15 with YEAR aligns to 2014-01-01. That point is kept only if it is strictly
        // before the end. Otherwise stepping restarts from the start date.
        if ((stepUnit == TimeUnit.YEAR
                || stepUnit == TimeUnit.QUARTER
                || stepUnit == TimeUnit.MONTH) && calendarYear) {
            // step 2a  - year, quarter or month : on part au mois le plus proche du 1er jour du mois
            // on incrémente sur le jour, puis on se trouve le 1er jour du mois le plus proche de la date courante
            while (cal.getDayOfMonth() != 1) {
                cal = cal.plusDays(1);
            }

            // Comportement propre au type
            // step 2b - si le type est supérieur au mois, il faut se rendre à la 1ère année/
            switch (stepUnit) {
                case YEAR:
                    // YEAR - on avance jusqu'au mois de janvier
                    while (cal.getMonth() != Month.JANUARY) {
                        cal = cal.plusMonths(1);
                    }
                    break;
                case QUARTER:
                    // Période trimestrielle
                    while (cal.getMonth() != Month.JANUARY
                            && cal.getMonth() != Month.APRIL
                            && cal.getMonth() != Month.JULY
                            && cal.getMonth() != Month.OCTOBER) {
                        cal = cal.plusMonths(1);
                    }
                    break;
                default:
                // Do nothing !
            }

            // même en incrémentant année par année, on peut se retrouver au-delà de la fin de période
            // Si on ajoute l'écart calculé entre le début et l'année on se retrouve en cas d'erreur au-delà de la fin de l'échéancier
            if (cal.isBefore(ldtEnd)) {
                listTimes.add(getDuration(ldtT0, cal, withLeapDays));
            } else {
                // Si le cumul de 1 année est supérieure à la date de fin de période alors le calendrier peut être réinitialisé à la date de début de période
                cal = ldtStart;
            }
        }

        // step 3 - avance pas à pas jusqu'à la fin de période
        while (cal.isBefore(ldtEnd)) {
            switch (stepUnit) {

                case YEAR:
                    cal = cal.plusYears(1);
                    break;
                case QUARTER:
                    cal = cal.plusMonths(3);
                    break;
                case MONTH:
                    cal = cal.plusMonths(1);
                    break;
                case DAY:
                    cal = cal.plusDays(1);
                    break;
                case HOUR:
                    cal = cal.plusHours(1);
                    break;
                default:
                    assert false : "Aucun autre type n'est autorisé.";
                    break;
            }

            // When a step overshoots the end, the last value becomes the first whole-day point
            // from start that is at or after the end. For example, start Jan 1 and end Jan 15 with
            // MONTH: Feb 1 overshoots, so Jan 15 (336 h) is added instead. The loop then stops.
            if (cal.isAfter(ldtEnd)) {
                // Si le calendrier est au delà de la date de fin de période, on réinitialise le calendrier à la date de début de période
                // afin de calculer la période suivante jusqu'à la date de fin de période
                cal = ldtStart;
                while (cal.isBefore(ldtEnd)) {
                    cal = cal.plusDays(1);
                }
            }

            listTimes.add(getDuration(ldtT0, cal, withLeapDays));
        }

        // step 4 - transformer en liste ordonnée
        return listTimes.stream().toList();
    }

    /**
     * With withLeapDays, this gives the real elapsed hours. Otherwise it delegates to
     * DateTimeUtility.
     */
    private static long getDuration(LocalDateTime t1, LocalDateTime t2, boolean withLeapDays) {
        if (withLeapDays) {
            return Duration.between(t1, t2).toHours();
        }
        return DateTimeUtility.getDurationHoursWithoutLeap(t1, t2);
    }

    /**
     * Return the number of days in the given month of the given year
     *
     * <p>
     * Renvoi le nombre de jours dans le mois de l'année donnée (month commence à zéro)
     *
     * @param year - year
     * @param month - month, starting at zero
     * @return number of days in the month
     */
    public static final int getMaximumDayInMonth(int year, int month) {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        // The day is set to 1 so that today's day of month cannot roll into the next month. For
        // example, (2012, 1) gives 29.
        cal.set(Calendar.DAY_OF_MONTH, 1);

        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static final String DURATION_TYPE = "DURATION_TYPE";
    public static final String DATE_TYPE = "DATE_TYPE";

    /**
     * Return a list of list from a list of list of date
     *
     * <p>
     * Renvoi une liste de liste de type les réaliser à partir de la liste de liste date
     *
     * @param listDates - list of list of dates
     * @param type of register
     * @param unitOrFormat - input quantity of the object {@link TimeUnit}
     * @return Returns the table modified according to the <code> type </ code>
     * and <code> unité </ code>
     */
    public static List<List<Float>> convertTimeToHours(List<List<Object>> listDates, String type, String unitOrFormat) {
        // DATE_TYPE values become minutes since 1970, not hours, using a lenient formatter in the
        // default zone. A single bad date makes the whole result null.
        if (listDates == null || listDates.isEmpty() || type == null || unitOrFormat == null || unitOrFormat.isEmpty()) {
            return (null);
        }
        SimpleDateFormat formatter = null;

        if (type.equals(DATE_TYPE)) {
            formatter = new SimpleDateFormat(unitOrFormat);
        }

        List<List<Float>> list = new ArrayList<List<Float>>();

        for (int i = 0; i < listDates.size(); i++) {
            List<Float> listHours = new ArrayList<Float>();
            List<Object> listAt = listDates.get(i);

            // A type that is neither DATE_TYPE nor DURATION_TYPE produces one empty row per input
            // row.
            for (int j = 0; j < listAt.size(); j++) {
                String s = String.valueOf(listAt.get(j));
                if (type.equals(DATE_TYPE)) {
                    try {
                        Date date = formatter.parse(s);
                        long value = date.getTime() / (60 * 1000);  //on renvoi des minutes depuis 1970
                        listHours.add(Float.valueOf(String.valueOf(value)));
                    } catch (ParseException e) {
                        Loggeur.log(Level.SEVERE, e.getMessage());
                        return (null);
                    }
                } else if (type.equals(DURATION_TYPE)) //Les durées sont converties de leur unité en heures
                {
                    // Only DAY (×24) and YEAR (×8760) are converted. Other unit names pass through
                    // unchanged. A non-numeric value throws NumberFormatException.
                    Float f = Float.valueOf(s);
                    if (unitOrFormat.equals(TimeUnit.DAY.name())) {
                        f *= HOURS_IN_DAY;
                    } else if (unitOrFormat.equals(TimeUnit.YEAR.name())) {
                        f *= (HOURS_IN_DAY * 365);
                    }

                    listHours.add(f);
                }
            }

            list.add(listHours);
        }

        return (list);
    }

//Date utilitaire

    /**
     * Test if it's a leap year
     *
     * <p>
     * Return true si c'est une année bisextile
     *
     * @param year
     * @return <code> boolean </code>
     */
    public static boolean isLeapYear(int year) {
        // For example, 1900 is not a leap year, while 2000 and 2024 are.
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    /**
     * Test if it's a leap day
     *
     * <p>
     * Return true si c'est un jour bissectile
     *
     * @param date
     * @return <code> boolean </code>
     */
    public static boolean isLeapDay(Date date) {
        Calendar cal = Calendar.getInstance();
        // The day is read in UTC, so a Date near midnight falls on its UTC date.
        cal.setTimeZone(TimeZone.getTimeZone("UTC")); // il faut utiliser le méridien 0
        cal.setTime(date);
        return isLeapYear(cal.get(Calendar.YEAR)) && cal.get(Calendar.MONTH) + 1 == 2 && cal.get(Calendar.DAY_OF_MONTH) == 29;
    }

    /**
     * Return the object {@link LocalDateTime} according to <code> date type </ code>
     *
     * <p>
     * Return l'objet {@link LocalDateTime} en fonction du type <code> date </ code>
     *
     * @param date
     * @return {@link LocalDateTime}
     */
    public static LocalDateTime toLocalDateTime(Date date) {
        return toLocalDateTime(date, ZoneId.of("UTC")); // Il faut se calculer sur la méridien 0 pour savoir à peu près si l'on a une année bissextille selon le mois
    }

    /**
     * Return date
     *
     * <p>
     * Retourn une date
     *
     * @param date
     * @param zoneId - zone
     * @return {@link LocalDateTime}
     */
    public static LocalDateTime toLocalDateTime(Date date, ZoneId zoneId) {
        // This gives the wall-clock time in the given zone. The one-argument overload uses UTC.
        return date.toInstant().atZone(zoneId).toLocalDateTime();
    }

    /**
     * return date
     *
     * <p>
     * Renvoi date
     *
     * @param date
     */
    public static LocalDate toLocalDate(Date date) {
        return toLocalDate(date, ZoneId.of("UTC")); // Il faut se calculer sur la méridien 0 pour savoir à peu près si l'on a une année bissextille selon le mois
    }

    /**
     * Return date
     *
     * <p>
     * Renvoi date
     *
     * @param date
     * @param zoneId - zone
     * @return date
     */
    public static LocalDate toLocalDate(Date date, ZoneId zoneId) {
        return date.toInstant().atZone(zoneId).toLocalDate();
    }
}
