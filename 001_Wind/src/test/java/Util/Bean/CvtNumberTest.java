/*
 * Checks how the number wrappers read text and cell values and how they compare. createNumber
 * picks the wrapper type from the text. Surrounding spaces are ignored and a comma serves as a
 * decimal separator. Whole floats pass INT parsing but fractions do not. equals needs the same
 * wrapper class, while compareTo goes by value.
 */
package Util.Bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Logical.CvtDomain;

import org.junit.jupiter.api.Test;

class CvtNumberTest {

	@Test
	void readsTextAsTheNumberItWrites() {
		assertInstanceOf(CvtBool.class, CvtNumber.createNumber(" TRUE "));
		assertInstanceOf(CvtLong.class, CvtNumber.createNumber("42"));
		CvtNumber f = CvtNumber.createNumber("2,5");
		assertInstanceOf(CvtFloat.class, f);
		assertEquals(2.5, f.Float());
		// "3.0" is accepted for INT because its value is whole; "3.5" on the next line is
		// rejected.
		assertEquals(3, CvtNumber.parseValue("3.0", CvtDomain.INT).Long());
		assertThrows(NumberFormatException.class, () -> CvtNumber.parseValue("3.5", CvtDomain.INT));
		assertThrows(NumberFormatException.class, () -> CvtNumber.createNumber("maybe", CvtBool.class));
	}

	@Test
	void tableCellValuesBecomeNumbers() {
		assertTrue(new CvtBool((Object) Boolean.TRUE).Bool());
		assertTrue(new CvtBool((Object) "1").Bool());
		assertFalse(new CvtBool((Object) new CvtFloat(0)).Bool());
		// 2.6 becomes 3, so the value is rounded rather than truncated.
		assertEquals(3, new CvtLong((Object) 2.6).Long());
		assertEquals(7, new CvtLong((Object) " 7 ").Long());
		assertEquals(1.5, new CvtFloat((Object) "1.5").Float());
		assertThrows(NumberFormatException.class, () -> new CvtFloat((Object) "abc"));
	}

	@Test
	void equalityNeedsTheSameKindButOrderComparesValues() {
		assertNotEquals(new CvtLong(1), new CvtFloat(1));
		// A CvtLong and a CvtFloat of 1 order as equal although equals above says they differ.
		assertEquals(0, new CvtLong(1).compareTo(new CvtFloat(1)));
		assertTrue(new CvtFloat(2).compareTo(10) < 0);
		// A text that is not a number orders after a number.
		assertTrue(new CvtFloat(2).compareTo("x") < 0);
	}
}
