/*
 * Checks the bounds of Interval's shared constants, its text form, the reason verify gives for a
 * rejected value, and duration.
 */
package Util.Math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IntervalTest {

	@Test
	void excludedBoundsAndNaNAreOutside() {
		Interval positive = Interval.POSITIV_INTERVAL;
		assertFalse(positive.contains(0));
		assertTrue(Interval.POSITIV_OR_NULL_INTERVAL.contains(0));
		assertFalse(Interval.PROBABILITY.contains(Double.NaN));
		assertEquals("]0, +\u221e[", positive.toString());
	}

	@Test
	void verifyTellsWhyAValueIsRejected() {
		StringBuilder err = new StringBuilder();
		assertTrue(Interval.PERCENTAGE.verify(100, err));
		assertEquals("", err.toString());
		assertFalse(Interval.PERCENTAGE.verify(120, err));
		// The reason is appended only on failure, since the accepted 100 left the builder empty.
		assertEquals(" : 120 \u2209 [0, 100]", err.toString());
	}

	@Test
	void durationCountsOnlyTheTimeSpentInside() {
		Interval i = new Interval(10, 20);
		// The expected numbers fit a value moving linearly from 0 at time 0 to 20 at time 10: it
		// enters [10, 20] at time 5, so 5 inside. A constant 15 stays inside all 4, and a constant
		// 25 is never inside.
		assertEquals(5, i.duration(0, 0, 10, 20), 1e-9);
		assertEquals(4, i.duration(0, 15, 4, 15), 1e-9);
		assertEquals(0, i.duration(0, 25, 4, 25), 1e-9);
	}
}
