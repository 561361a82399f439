/*
 * Checks that the default formatter writes four decimals, switches to scientific notation for
 * small and large values, and prints negative zero as 0 and infinity as +inf. It also checks that
 * each crypt flag alters only the mantissa or only the exponent.
 */
package Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class DigitsFormaterTest {

	@Test
	void switchesToScientificOutsideTheLimits() {
		DigitsFormater df = new DigitsFormater();
		assertEquals("12.3457", df.formatValue(12.345678));
		assertEquals("1.2346E-4", df.formatValue(0.00012345678));
		assertEquals("1E6", df.formatValue(1e6));
		assertEquals("0", df.formatValue(-0.0));
		assertEquals("+inf", df.formatValue(Double.POSITIVE_INFINITY));
		df.setDigitsAfterSeparator(1);
		// With one digit after the separator, 0.25 rounds up to 0.3.
		assertEquals("0.3", df.formatValue(0.25));
	}

	@Test
	void cryptsOnlyTheAskedPartOfTheNumber() {
		DigitsFormater df = new DigitsFormater();
		df.setCryptActivatedMantissa(true);
		assertEquals("Z.KWXTE-5", df.formatValue(0.000012345));
		df.setCryptActivatedMantissa(false);
		df.setCryptActivatedExp(true);
		assertEquals("1.2345E-T", df.formatValue(0.000012345));
		DigitsFormater copy = df.clone();
		assertEquals(df, copy);
		// Writing into the clone's crypt table leaves the original unchanged, so the clone has its
		// own table.
		copy.getCryptTable()[0] = '?';
		assertNotEquals(df, copy);
	}
}
