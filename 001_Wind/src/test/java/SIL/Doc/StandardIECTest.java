package SIL.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import SIL.Util.StandardIEC;

import org.junit.jupiter.api.Test;

/**
 * Architectural constraints of IEC 61508 (route 1H) and IEC 61511.
 */
class StandardIECTest {

	@Test
	void maxSIL() {
		assertEquals(1, StandardIEC.getMaxSIL(StandardIEC.IEC.IEC61508, 0, 0.5, false));
		assertEquals(0, StandardIEC.getMaxSIL(StandardIEC.IEC.IEC61508, 0, 0.5, true));
		assertEquals(2, StandardIEC.getMaxSIL(StandardIEC.IEC.IEC61508, 1, 0.7, true));
		assertEquals(3, StandardIEC.getMaxSIL(StandardIEC.IEC.IEC61508, 1, 0.7, false));
		assertEquals(4, StandardIEC.getMaxSIL(StandardIEC.IEC.IEC61508, 5, 0.995, true));
		assertEquals(2, StandardIEC.getMaxSIL(StandardIEC.IEC.IEC61511, 0, 0.1, true));
		assertEquals(3, StandardIEC.getMaxSIL(StandardIEC.IEC.IEC61511, 1, 0.1, true));
	}
}
