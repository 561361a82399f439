/*
 * Checks DateTimeUtility's date arithmetic with and without 29 February, durations between dates
 * with and without leap hours, and the printing and parsing of date strings.
 */
package Util.Time;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

class DateTimeUtilityTest {

	private static final LocalDateTime FEB_28 = LocalDateTime.of(2024, 2, 28, 12, 0);

	@Test
	void theModelCalendarSkipsThe29thOfFebruary() {
		assertEquals(LocalDateTime.of(2024, 2, 29, 12, 0), DateTimeUtility.addDuration(FEB_28, 24, true));
		// Without leap days, 24 hours from 28 February noon skip the 29th and reach 1 March noon,
		// and 12 hours reach 1 March midnight.
		assertEquals(LocalDateTime.of(2024, 3, 1, 12, 0), DateTimeUtility.addDuration(FEB_28, 24, false));
		assertEquals(LocalDateTime.of(2024, 3, 1, 0, 0), DateTimeUtility.addDuration(FEB_28, 12, false));
		// Going back 24 hours from 1 March noon skips the 29th too.
		assertEquals(FEB_28, DateTimeUtility.addDuration(LocalDateTime.of(2024, 3, 1, 12, 0), -24, false));
		// Nine model years of 8760 hours from 2020 land exactly on 1 January 2029, although 2020,
		// 2024 and 2028 are leap years.
		assertEquals(LocalDateTime.of(2029, 1, 1, 0, 0),
				DateTimeUtility.addDuration(LocalDateTime.of(2020, 1, 1, 0, 0), 9 * 8760, false));
	}

	@Test
	void durationsLeaveOutOnlyTheLeapHoursCrossed() {
		LocalDate y2024 = LocalDate.of(2024, 1, 1);
		LocalDate y2025 = LocalDate.of(2025, 1, 1);
		assertEquals(8784, DateTimeUtility.getDurationHoursWithLeap(y2024, y2025));
		assertEquals(8760, DateTimeUtility.getDurationHoursWithoutLeap(y2024, y2025));
		// From 1 March midnight back to 28 February noon is -12 hours, since the 29th is not
		// counted.
		assertEquals(-12, DateTimeUtility.getDurationHoursWithoutLeap(LocalDateTime.of(2024, 3, 1, 0, 0), FEB_28));
	}

	@Test
	void readsTheUsualDateWritings() {
		LocalDateTime t = LocalDateTime.of(2023, 5, 4, 7, 30);
		assertEquals("2023-05-04 07:30", DateTimeUtility.getStrFromDateTime(t));
		assertEquals(t, DateTimeUtility.getDateTimeFromStr("2023-05-04 07:30"));
		// The pattern has no minutes, so they come back as zero.
		assertEquals(t.withMinute(0), DateTimeUtility.getDateTimeFromStr("dd/MM/yyyy HH", "04/05/2023 07"));
	}
}
