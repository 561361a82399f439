/*
 * Parses the six-number text "0,0,10,0.5,20,1" into a parameter, loads it into the panel's table
 * and checks that the numbers pair up as three rows of two columns, then edits one cell and reads
 * the parameter back. The calls setValue, doCreate and copyToCtrl fill the table before it is
 * read, and copyFromCtrl comes after the edit so that the new cell reaches getValue.
 */
package Moca;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Cmd.CmdArray;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;

import Petri12.QDoc;
import Petri12.QNetFixture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The table editing the points of the empiric delay law of a transition. */
class MoKEmpiricParamsPanelTest {

	@AfterEach
	void release() {
		QNetFixture.release();
	}

	@Test
	void thePointsOfTheParameterAreEditedAndGivenBack() throws Exception {
		QDoc doc = QNetFixture.newNet();
		LawManager manager = LawManager.getManager(MoK12DelayManager.ID);
		MoKEmpiricParamsPanel panel = new MoKEmpiricParamsPanel(manager, doc.getLogicalManager(), new CmdArray(doc));
		panel.setValue(manager.parseParam("0,0,10,0.5,20,1", LawManager.IDLAW_DEFAULT, 43));
		panel.doCreate();
		panel.copyToCtrl();
		assertEquals(3, panel.getTable().getRowCount());
		assertEquals(0.5, panel.getTable().getModel().getValueAt(1, 1));

		// Row 2 column 0 holds 20, the first number of the third pair; set to 30, it shows in the
		// base text, with every number now written as a double.
		panel.getTable().getModel().setValueAt(30.0, 2, 0);
		panel.copyFromCtrl();
		assertEquals("0.0,0.0,10.0,0.5,30.0,1.0", ((ParamNamed) panel.getValue()).getBaseText());
	}
}
