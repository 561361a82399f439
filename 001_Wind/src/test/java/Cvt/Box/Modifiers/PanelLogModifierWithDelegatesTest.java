/*
 * Edits the logical of a Petri net place through a form of modifiers and through a colour combo.
 * Each control is bound in order to a command register, a logical manager and a logical, then
 * created, then filled from the logical with copyToCtrl. copyFromCtrl writes the edited values
 * back as commands in a CmdArray, so the tests can count them and undo them. The tests check that
 * an unchanged field records nothing, that a form that cannot edit changes nothing, and that the
 * combo accepts a colour outside its list.
 */
package Cvt.Box.Modifiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdRegister;
import Cvt.Logical.Logical;

import Petri12.Doc.QToolPlace;
import Petri12.QDoc;
import Petri12.QNetFixture;

import Util.Bean.CvtColor;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** Editing a logical in a form made of modifiers, as the boxes and forms of the program do. */
class PanelLogModifierWithDelegatesTest {

	/**
	 * A form with two text modifiers bound to the Name and Desc properties.
	 */
	private static final class Form extends PanelLogModifierWithDelegates {
		private static final long serialVersionUID = 1L;
		final JTFLogModifierString name = new JTFLogModifierString("Name");
		final JTFLogModifierString desc = new JTFLogModifierString("Desc");

		@Override
		public void doCreate() {
			addModifier(name);
			addModifier(desc);
			// Builds the added modifiers only after both are registered.
			doCreateModifiers();
		}
	}

	private static Form open(QDoc doc, Logical log, CmdArray cmds) {
		Form form = new Form();
		// Turned off so values are saved only when copyFromCtrl is called, not on a focus change.
		form.setSaveOnFocusLoss(false);
		// Routes each change into cmds, where it can be counted and undone.
		form.setCmdRegister(new CmdRegister.CmdRegisterForBox(cmds));
		form.setLogicalManager(doc.getLogicalManager());
		form.setLogical(log);
		form.doCreate();
		// Fills the controls from the logical; this must follow setLogical and doCreate.
		form.copyToCtrl();
		return form;
	}

	private static Logical place(QDoc doc) {
		QToolPlace tool = new QToolPlace();
		new CmdCreateGraph(doc, tool).firstdo();
		// Returns the logical the create command gave the place.
		return tool.getLogical();
	}

	@Test
	void theFieldsChangedAreSavedAndTheirCommandsUndone() throws Exception {
		QDoc doc = QNetFixture.newNet();
		Logical log = place(doc);
		CmdArray cmds = new CmdArray(doc);
		Form form = open(doc, log, cmds);
		// A new place is named P1, as the form shows.
		assertEquals("P1", form.name.getText());

		form.name.setText("Buffer");
		form.copyFromCtrl();
		assertEquals("Buffer", log.getExport());
		assertEquals("", log.getProperty("Desc"), "an unchanged field records nothing");
		// Only the name changed, so exactly one command was recorded.
		assertEquals(1, cmds.sizeOfCmds());

		// Undoing that command restores the old name.
		cmds.undo();
		assertEquals("P1", log.getExport());
	}

	@Test
	void aFormThatCannotEditChangesNothing() throws Exception {
		QDoc doc = QNetFixture.newNet();
		Logical log = place(doc);
		CmdArray cmds = new CmdArray(doc);
		Form form = open(doc, log, cmds);
		// Refilling the controls after this is what applies the read-only state to them.
		form.setEditable(false);
		form.copyToCtrl();
		assertFalse(form.name.isEnabled() && form.isEditable());

		form.name.setText("Buffer");
		form.copyFromCtrl();
		assertEquals("P1", log.getExport());
		// No command was recorded, so the name stays P1.
		assertTrue(cmds.noEffect());
	}

	@Test
	void aListedOrChosenColourIsSaved() throws Exception {
		QDoc doc = QNetFixture.newNet();
		Logical log = place(doc);
		// Starts from red so that the selections below are changes.
		log.setProperty("Color", new CvtColor(Color.RED));
		JComboLogModifierColor combo = new JComboLogModifierColor("Color");
		combo.setSaveOnFocusLoss(false);
		combo.setCmdRegister(new CmdRegister.CmdRegisterForBox(new CmdArray(doc)));
		combo.setLogicalManager(doc.getLogicalManager());
		combo.setLogical(log);
		combo.doCreate();
		combo.copyToCtrl();

		// Blue is chosen from the list.
		combo.setSelectedItem(Color.BLUE);
		combo.copyFromCtrl();
		assertEquals(Color.BLUE, log.getProperty("Color"));
		// the chooser's colour is not one of the list
		combo.setSelectedItem(new CvtColor(new Color(10, 20, 30)));
		combo.copyFromCtrl();
		// The stored value equals the chosen colour even though it came from outside the list.
		assertEquals(new Color(10, 20, 30), log.getProperty("Color"));
	}
}
