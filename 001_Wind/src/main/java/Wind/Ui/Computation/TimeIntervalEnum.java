/*
 * Defines three ways of grouping timestamps: by month of each year, by year, and by calendar month
 * regardless of year. Each constant pairs a resource key for its label with a KeyMapping that
 * turns a LocalDateTime into a key and then into a string. getExceptedKey lists the key strings a
 * start–end range is expected to cover. getNbExceptedKey counts them with the same boundary rules,
 * so the two methods must be changed together.
 */
package Wind.Ui.Computation;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

import java.time.LocalDateTime;
import java.time.Month;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public enum TimeIntervalEnum implements EnumWithDesc {
    /**
     * Extractor and formatter must agree on the key type: formatMonthYear already yields the final
     * String, so its formatter is the identity, while year and Month keys go through formatYear
     * and formatMonth.
     */
    PER_MONTH_PER_YEAR("RESULT_PBA_MONTH_YEAR", new KeyMapping<>(WResultHelper::formatMonthYear, Function.identity())),
    PER_YEAR("RESULT_PBA_YEAR", new KeyMapping<>(LocalDateTime::getYear, WResultHelper::formatYear)),
    PER_MONTH("RESULT_PBA_MONTH", new KeyMapping<>(LocalDateTime::getMonth, WResultHelper::formatMonth));

    private final String descKey;
    private final KeyMapping<?> keyMapping;

    TimeIntervalEnum(String descKey, KeyMapping<?> keyMapping) {
        this.descKey = descKey;
        this.keyMapping = keyMapping;
    }

    /**
     * Builds keys in chronological order, and a boundary period is kept only when the range covers
     * more than its first instant. For example, start 2023-01-15 and end 2023-03-01T00:00 give
     * January and February 2023 but not March, since end is not after March 1 midnight; end
     * 2023-03-10 would add March.
     */
    public List<String> getExceptedKey(LocalDateTime start, LocalDateTime end) {
        List<String> keys = new ArrayList<>();
        switch (this) {
            case PER_MONTH_PER_YEAR:
                // Truncating both ends to midnight on the first of the month lets the loop step
                // with plusMonths and compare whole months.
                LocalDateTime cur = start.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).withNano(0);
                LocalDateTime lastMonth = end.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).withNano(0);

                LocalDateTime firstMonthEnd = cur.withDayOfMonth(cur.toLocalDate().lengthOfMonth())
                        .withHour(23).withMinute(59).withSecond(59).withNano(999_999_999);
                if (start.isBefore(firstMonthEnd))
                    keys.add(WResultHelper.formatMonthYear(cur));
                cur = cur.plusMonths(1);
                while (cur.isBefore(lastMonth)) {
                    keys.add(WResultHelper.formatMonthYear(cur));
                    cur = cur.plusMonths(1);
                }

                // Skipped when start and end share a month, so that month is never added twice.
                if (!lastMonth.equals(start.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).withNano(0))) {
                    LocalDateTime lastMonthStart = lastMonth;
                    if (end.isAfter(lastMonthStart)) {
                        keys.add(WResultHelper.formatMonthYear(lastMonth));
                    }
                }
                break;
            case PER_YEAR:
                int startYear = start.getYear();
                int endYear = end.getYear();

                LocalDateTime firstYearEnd = LocalDateTime.of(startYear, 12, 31, 23, 59, 59, 999_999_999);
                // Same rules for whole years: 2021-06-01 to 2023-01-01T00:00 yields 2021 and 2022,
                // and 2023 only when end is later than its first instant.
                if (start.isBefore(firstYearEnd))
                    keys.add(WResultHelper.formatYear(startYear));
                for (int y = startYear + 1; y < endYear; y++)
                    keys.add(WResultHelper.formatYear(y));

                if (endYear != startYear) {
                    LocalDateTime lastYearStart = LocalDateTime.of(endYear, 1, 1, 0, 0, 0, 0);
                    if (end.isAfter(lastYearStart)) {
                        keys.add(WResultHelper.formatYear(endYear));
                    }
                }
                break;
            case PER_MONTH:
                // Calendar months ignore the range: all twelve are listed, January first.
                keys.addAll(Arrays.stream(Month.values()).map(WResultHelper::formatMonth).toList());
                break;
        }

        return keys;
    }

    /**
     * Mirrors getExceptedKey branch by branch and returns its list size without formatting
     * anything.
     */
    public int getNbExceptedKey(LocalDateTime start, LocalDateTime end) {
        int nb = 0;
        switch (this) {
            case PER_MONTH_PER_YEAR:
                LocalDateTime cur = start.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).withNano(0);
                LocalDateTime lastMonth = end.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).withNano(0);

                LocalDateTime firstMonthEnd = cur.withDayOfMonth(cur.toLocalDate().lengthOfMonth())
                        .withHour(23).withMinute(59).withSecond(59).withNano(999_999_999);
                if (start.isBefore(firstMonthEnd))
                    nb++;
                cur = cur.plusMonths(1);
                while (cur.isBefore(lastMonth)) {
                    nb++;
                    cur = cur.plusMonths(1);
                }

                if (!lastMonth.equals(start.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).withNano(0))) {
                    LocalDateTime lastMonthStart = lastMonth;
                    if (end.isAfter(lastMonthStart)) {
                        nb++;
                    }
                }
                break;
            case PER_YEAR:
                int startYear = start.getYear();
                int endYear = end.getYear();

                LocalDateTime firstYearEnd = LocalDateTime.of(startYear, 12, 31, 23, 59, 59, 999_999_999);
                if (start.isBefore(firstYearEnd))
                    nb++;
                // Full years strictly between the two end years; nothing when they are equal or
                // adjacent, matching the loop in getExceptedKey.
                if (endYear - startYear > 1)
                    nb += endYear - startYear - 1;
                if (endYear != startYear) {
                    LocalDateTime lastYearStart = LocalDateTime.of(endYear, 1, 1, 0, 0, 0, 0);
                    if (end.isAfter(lastYearStart)) {
                        nb++;
                    }
                }
                break;
            case PER_MONTH:
                nb = 12;
                break;
        }
        return nb;
    }

    @Override
    public String getDesc() {
        return ResCvt.getString(this.descKey);
    }

    @Override
    public EnumWithDesc[] getValues() {
        return TimeIntervalEnum.values();
    }

    @SuppressWarnings("unchecked")
    public <T> KeyMapping<T> getKeyMappingTyped() {
        return (KeyMapping<T>) this.keyMapping;
    }

    public static class KeyMapping<T> {
        private final Function<LocalDateTime, T> keyExtractor;

        private final Function<T, String> keyFormatter;

        public KeyMapping(Function<LocalDateTime, T> keyExtractor, Function<T, String> keyFormatter) {
            this.keyExtractor = keyExtractor;
            this.keyFormatter = keyFormatter;
        }

        public Function<LocalDateTime, T> getKeyExtractor() {
            return keyExtractor;
        }

        public Function<T, String> getKeyFormatter() {
            return keyFormatter;
        }
    }
}
