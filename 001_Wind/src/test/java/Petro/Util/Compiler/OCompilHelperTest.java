/*
 * Compiles one formula text against a fixture flow model under three parsing types and compares
 * the logicals found. compile builds a fresh OCompilHelper per call, binds it to the document's
 * logical manager and sets the type. It then runs action on a FormatLogicals and returns that
 * object's list. The fixture is released after each test.
 */
package Petro.Util.Compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.PetroDoc;
import Petro.PetroFixture;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The names a formula of a flow model may use depend on what the formula is. */
class OCompilHelperTest {

	@AfterEach
	void release() {
		PetroFixture.release();
	}

	private static List<Logical> compile(PetroDoc doc, int parsingType, String text) {
		OCompilHelper compiler = new OCompilHelper();
		compiler.init(doc.getLogicalManager(), null);
		compiler.setParsingType(parsingType);
		FormatLogicals fl = new FormatLogicals(text);
		compiler.action(fl);
		return fl.getLogicals();
	}

	@Test
	void valuesNameFlowsAndConditionsNameComponents() {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.input(doc, "In1", "10");
		Logical oil = doc.getLogicalManager().findByName(89, "Oil");

		// Oil resolves only as a value, In1 only as a condition, and as a parameter neither does.
		assertEquals(List.of(oil), compile(doc, OCompilHelper.PARSING_VALUE, "Oil * 2 + In1"));
		assertEquals(List.of(in), compile(doc, OCompilHelper.PARSING_CONDITION, "Oil * 2 + In1"));
		assertEquals(List.of(), compile(doc, OCompilHelper.PARSING_PARAMETER, "Oil * 2 + In1"));
	}
}
