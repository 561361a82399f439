/*
 * Names the columns of the weather profile and power curve tables. Each constant's ordinal is its
 * column index. Each constant holds resource keys for its column title and tooltip, resolved on
 * each call through ResCvt. Static helpers format and parse the hourly date strings used in the
 * date column.
 */
package Wind.Log;

import Cvt.Res.ResCvt;

import Util.Swing.WithToolTip;
import Util.Time.DateTimeUtility;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;

public enum WeatherAndProdProfile implements WithToolTip {
    ///////////WEATHER_PROFILE properties///////////
    DATE("WEATHER_PROFILE_DATE", "WEATHER_PROFILE_DATE_TIP"),
    WAVE_HEIGHT("WEATHER_PROFILE_WAVE_HEIGHT"),
    WIND_10M("WEATHER_PROFILE_WIND_SPEED_10"),
    WIND_100M("WEATHER_PROFILE_WIND_SPEED_100"),
    DAYLIGHT("WEATHER_PROFILE_DAYLIGHT"),

    POWER("POWER_CURVE_POWER");

    /**
     * The COL_ values are ordinals, so reordering the constants shifts every column index: DATE 0,
     * WAVE_HEIGHT 1, WIND_10M 2, WIND_100M 3, DAYLIGHT 4, POWER 5.
     */
    public static final int COL_DATE = WeatherAndProdProfile.DATE.ordinal();
    public static final int COL_WAVE_HEIGHT = WeatherAndProdProfile.WAVE_HEIGHT.ordinal();
    public static final int COL_WIND_10M = WeatherAndProdProfile.WIND_10M.ordinal();
    public static final int COL_WIND_100M = WeatherAndProdProfile.WIND_100M.ordinal();
    public static final int COL_DAYLIGHT = WeatherAndProdProfile.DAYLIGHT.ordinal();
    public static final int COL_POWER = WeatherAndProdProfile.POWER.ordinal();

    /**
     * Covers the five weather constants DATE to DAYLIGHT. POWER, at ordinal 5, falls outside it.
     */
    public static final int NB_COL_WEATHER_PROFILE = 5;

    public static final String DATE_RENDERER = "yyyy-MM-dd HH";
    /**
     * In DateTimeFormatter pattern syntax the brackets make the minutes and seconds section
     * optional.
     */
    public static final String DATE_RENDERER_TIP = "yyyy-MM-dd HH[:mm:ss]";

    private final String resKey;
    private final String tipKey;

    private WeatherAndProdProfile(final String resKey, final String tipKey) {
        this.resKey = resKey;
        this.tipKey = tipKey;
    }

    private WeatherAndProdProfile(final String resKey) {
        this.resKey = resKey;
        // With no tooltip key given, the title key doubles as the tooltip key.
        this.tipKey = resKey;
    }

    public String getColumnName() {
        return ResCvt.getString(resKey);
    }

    @Override
    public String getToolTip() {
        return ResCvt.getString(tipKey);
    }

    public static String getColumnName(final int index) {
        // An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return values()[index].getColumnName();
    }

    public static String getTooltip(final int index) {
        return values()[index].getToolTip();
    }

    public static String getStrFromDateTime(final LocalDateTime localDateTime) {
        return DateTimeUtility.getStrFromDateTime(DATE_RENDERER, localDateTime);
    }

    public static LocalDateTime parseDate(final String dateString) {
        try {
            // DateTimeUtility's default parsing is tried first. Only a DateTimeParseException
            // leads to a retry with the hour-only pattern, and a failure of that retry propagates
            // to the caller.
            return DateTimeUtility.getDateTimeFromStr(dateString);
        } catch (final DateTimeParseException e) {
            return DateTimeUtility.getDateTimeFromStr(DATE_RENDERER, dateString);
        }
    }
}
