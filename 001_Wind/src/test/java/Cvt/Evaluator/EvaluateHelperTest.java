/*
 * Tests the double evaluator on plain expressions, on formulas whose {@n} places take the values
 * of the listed constants, and on malformed input. evaluate throws GrifException for syntax
 * errors, unknown names or functions, and wrong argument counts; evaluateObjectWitoutError returns
 * NaN instead of throwing.
 */
package Cvt.Evaluator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;

import Util.Exception.GrifException;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Values of formulas. */
class EvaluateHelperTest {

	private final EvaluateHelper helper = EvaluateHelper.DOUBLE_HELPER;

	@Test
	void operatorsFunctionsAndPrecedence() throws GrifException {
		assertEquals(14, helper.evaluate("2+3*4"));
		assertEquals(20, helper.evaluate("(2+3)*4"));
		// ^ groups from the right: 3^2 = 9 first, then 2^9 = 512.
		assertEquals(512, helper.evaluate("2^3^2"));
		// Power binds tighter than unary minus: -(2^2) = -4.
		assertEquals(-4, helper.evaluate("-2^2"));
		assertEquals(1.5e-3, helper.evaluate("1.5E-3"));
		// The condition 1>2 is false, so the third argument, 7, is returned.
		assertEquals(7, helper.evaluate("if(1>2, 5, 7)"));
		// max gives 4, then 4 % 5 = 4.
		assertEquals(4, helper.evaluate("max(1, 4, 2) % 5"));
		// A true comparison evaluates to 1.
		assertEquals(1, helper.evaluate("2 <= 2"));
	}

	@Test
	void compiledFormulaUsesTheValuesOfItsLogicals() throws GrifException {
		LogCst cst = new LogCst("Lambda", CvtDomain.FLOAT, 0.25);
		// 0.25*4 = 1.0, and the same constant used twice gives 0.25+0.25 = 0.5.
		assertEquals(1.0, helper.evaluate(new FormatLogicals("{@0}*4", List.of(cst))));
		assertEquals(0.5, helper.evaluateObjectWitoutError(new FormatLogicals("{@0}+{@0}", List.of(cst))));
	}

	@Test
	void wrongFormulasAreRefused() {
		assertThrows(GrifException.class, () -> helper.evaluate("2*(3+4"));
		assertThrows(GrifException.class, () -> helper.evaluate("2 3"));
		assertThrows(GrifException.class, () -> helper.evaluate(""));
		GrifException unknown = assertThrows(GrifException.class, () -> helper.evaluate("Mu*2"));
		// The error message names the unknown identifier.
		assertTrue(unknown.getMessage().contains("Mu"));
		assertThrows(GrifException.class, () -> helper.evaluate("nofunction(2)"));
		assertThrows(GrifException.class, () -> helper.evaluate("pow(2)"));
		assertEquals(Double.NaN, helper.evaluateObjectWitoutError("1/"));
	}
}
