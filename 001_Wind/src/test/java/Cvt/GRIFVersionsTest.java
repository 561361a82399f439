/*
 * Versions compare field by field as numbers, so 18.10 is above 18.9, and missing trailing fields
 * count as zero, so 18.1 equals 18.1.0.0.
 */
package Cvt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GRIFVersionsTest {

	@Test
	void versionsCompareNumberByNumber() {
		assertTrue(GRIFVersions.compareTo("18.10.0.0", "18.9.0.0") > 0);
		assertTrue(GRIFVersions.compareTo("17.2", "18.1.0.0") < 0);
		assertEquals(0, GRIFVersions.compareTo("18.1", "18.1.0.0"));
		// The flag decides whether the current version counts as its own descendant; a later
		// version such as 99.0 is not one.
		assertTrue(GRIFVersions.isDescendantVersion(GRIFVersions.CURRENT, true));
		assertFalse(GRIFVersions.isDescendantVersion(GRIFVersions.CURRENT, false));
		assertFalse(GRIFVersions.isDescendantVersion("99.0", true));
	}
}
