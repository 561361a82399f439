/*
 * Checks TimeUnit conversions, which go through hours and read the year length from the yearlenght
 * system property, and the parsing of computation-time strings into lists of times. The property
 * is cleared after each test so a changed year does not leak into the next one.
 */
package Util.Math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TimeUnitTest {

	@AfterEach
	void resetYear() {
		System.clearProperty("yearlenght");
	}

	@Test
	void convertsThroughTheHourWithTheConfiguredYear() {
		assertEquals(8760, TimeUnit.YEAR.toStandardValue(1));
		assertEquals(2, TimeUnit.DAY.fromValue(48, TimeUnit.HOUR));
		System.setProperty("yearlenght", "8766");
		// With a year of 8766 hours, a month is a twelfth of it, 730.5 hours.
		assertEquals(8766 / 12d, TimeUnit.MONTH.getHours(), 1e-9);
		System.setProperty("yearlenght", "-5");
		// A negative year length falls back to the default.
		assertEquals(TimeUnit.DEFAULT_HOURS_IN_A_YEAR, TimeUnit.getHoursInAYear());
		// 365.25 is taken as days and multiplied by 24, while 8784 is kept as hours.
		assertEquals(365.25 * 24, TimeUnit.normalizeYearDuration("365.25"), 1e-9);
		assertEquals(8784, TimeUnit.normalizeYearDuration("8784"));
	}

	@Test
	void readsTheThreeWaysOfWritingComputationTimes() {
		// 0, 10 and 20 come from the steps, and the end 25 is added although it is not a step.
		assertEquals(List.of(0d, 10d, 20d, 25d), TimeUnit.getTimesWithoutUnit("from 0 to 25 step 10"));
		assertEquals(List.of(5d, 20d), TimeUnit.getTimesWithoutUnit("at 5;20-"));
		// The times after the unreadable x are not kept, so 4 is lost.
		assertEquals(List.of(1d, 2d), TimeUnit.getTimesWithoutUnit("1 2 x 4"));
		assertTrue(TimeUnit.getTimesWithoutUnit("  ").isEmpty());
		TreeSet<Double> hours = TimeUnit.getSetTime("at 1,2", TimeUnit.DAY);
		assertEquals(new TreeSet<>(List.of(24d, 48d)), hours);
		// Times given in days come back in hours, so the largest of 1 and 2 days is 48. An empty
		// string gives back the -1 passed as default.
		assertEquals(48, TimeUnit.getMaximumTimeInHour("at 1,2", TimeUnit.DAY, -1));
		assertEquals(-1, TimeUnit.getMaximumTimeInHour("", TimeUnit.DAY, -1));
	}

	@Test
	void unknownUnitNameFallsBackToHourAndBestUnitKeepsValuesAboveOne() {
		assertEquals(TimeUnit.HOUR, TimeUnit.getUnit("furlong"));
		assertEquals(TimeUnit.YEAR, TimeUnit.getUnit(" year "));
		// 30 hours is 1.25 days and half an hour is 30 minutes, so each value stays at or above
		// one in the unit picked.
		assertEquals(TimeUnit.DAY, TimeUnit.getBestUnit(30));
		assertEquals(TimeUnit.MINUTE, TimeUnit.getBestUnit(0.5));
		assertFalse(TimeUnit.DAY.isStandardUnit());
	}
}
