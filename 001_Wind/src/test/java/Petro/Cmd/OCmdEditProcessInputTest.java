/*
 * Drives the process input and output edit boxes, which run on the Swing event thread, while the
 * test thread waits for each box with ApplFixture.showing, fills its fields and presses OK or
 * CANCEL, then polls until the opening call returns. Accepted edits are checked by computing the
 * model and reading the output's cumulated flow. Refused ones are checked by the text of the error
 * box, which message() reads and closes, and by the logical being left as it was. field() finds
 * each input by its label text.
 */
package Petro.Cmd;

import static Cvt.ApplFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplFixture;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;

import Moca.Computation.MocaComputeType;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;
import Petri12.Utils.ExportUtils;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.PetroDoc;
import Petro.PetroFixture;

import Util.Bean.CvtLong;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A process input edited in its box gives the flows of a profile table of flows, each from its time
 * on; a process output's box, opened as a double click opens it, sets the formula of a computed flow
 * (one refused is told in an error box and the box shown again with what was typed).
 */
class OCmdEditProcessInputTest {

	@AfterEach
	void release() {
		PetroFixture.release();
	}

	@Test
	void anInputReadingATableOfFlowsGivesEachRowFromItsTime() throws Exception {
		PetroDoc doc = PetroFixture.newModel(false);
		QLogTabProfils flows = OCmdCreateTabProfils.createLogical(doc.getLogicalManager(), "Flows", ProfilsType.FLOWS);
		flows.setProperty("colcount", new CvtLong(2));
		// With two columns the four arguments form two rows: from time 0 a flow of 100, from time
		// 5000 a flow of 50.
		flows.setProperty("Args", List.of(new FormatLogicals("0"), new FormatLogicals("100"), new FormatLogicals("5000"),
				new FormatLogicals("50")));
		ExportUtils.addToManager(doc.getLogicalManager(), flows);
		LogNode in = PetroFixture.draw(doc, new OToolBlocProcessInput());
		LogNode out = PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out1");
		PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, out));

		AtomicBoolean done = new AtomicBoolean();
		OCmdEditProcessInput cmd = new OCmdEditProcessInput(doc, in);
		// firstdo opens the box, so it is posted rather than awaited; done records when it
		// returns.
		SwingUtilities.invokeLater(() -> {
			cmd.firstdo();
			done.set(true);
		});
		BoxEditLogNameIDDesc shown = ApplFixture.showing(BoxEditLogNameIDDesc.class);
		SwingUtilities.invokeAndWait(() -> {
			find(shown, JCheckBox.class).setSelected(true);
			// Picks the first entry of the combo box; the value asserted below depends on that
			// entry being the Flows table.
			find(shown, JComboBox.class).setSelectedIndex(0);
			shown.actionPerformed(new ActionEvent(shown, 0, "OK"));
		});
		// Polls up to about 10 seconds (200 × 50 ms) for firstdo to return.
		for (int i = 0; i < 200 && !done.get(); i++)
			Thread.sleep(50);
		// noEffect false means the command did change the input.
		assertFalse(cmd.noEffect());

		// 100 during 5000 hours, then 50 during 5000 hours
		var ca = PetroFixture.compute(doc, 1, "at 10000");
		// 100 × 5000 + 50 × 5000 = 750000 over the 10000 hours.
		assertEquals(750000.0, PetroFixture.lastValues(ca, MocaComputeType.STAT_TYPE5, "Out1").get(0), 1e-6);
	}

	@Test
	void aComputedFlowSetInTheBoxOfAnOutputOpenedByItsGraphIsInTheResults() throws Exception {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.input(doc, "In1", "100");
		LogNode out = PetroFixture.draw(doc, new OToolBlocProcessOutput());
		PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, out));

		AtomicBoolean done = new AtomicBoolean();
		// what a double click on the output calls
		SwingUtilities.invokeLater(() -> {
			PetroFixture.tool(doc, out).setProperties();
			done.set(true);
		});
		BoxEditLogNameIDDesc shown = ApplFixture.showing(BoxEditLogNameIDDesc.class);
		SwingUtilities.invokeAndWait(() -> {
			field(shown, "Computed flows").setText("42");
			shown.actionPerformed(new ActionEvent(shown, 0, "OK"));
		});
		for (int i = 0; i < 200 && !done.get(); i++)
			Thread.sleep(50);

		// the output's flow is 42 instead of the 100 it receives
		var ca = PetroFixture.compute(doc, 1, "at 100");
		// The output was drawn without a name, so its row is looked up by its displayed name; 42 ×
		// 100 hours gives 4200.
		assertTrue(PetroFixture.lastValues(ca, MocaComputeType.STAT_TYPE5, out.getDisplayedName()).contains(4200.0));
	}

	@Test
	void aFlowTheComputationWouldRefuseIsRefusedByTheInputsBoxThatNamesItsField() throws Exception {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.draw(doc, new OToolBlocProcessInput());

		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			new OCmdEditProcessInput(doc, in).firstdo();
			done.set(true);
		});
		BoxEditLogNameIDDesc shown = ApplFixture.showing(BoxEditLogNameIDDesc.class);
		// The text is set with invokeAndWait so it is in the field before OK is sent.
		SwingUtilities.invokeAndWait(() -> field(shown, "Value").setText("100 +"));
		// OK is posted, not awaited: the refusal shows a modal error box, and waiting would block
		// this thread, which must close that box in message().
		SwingUtilities.invokeLater(() -> shown.actionPerformed(new ActionEvent(shown, 0, "OK")));
		String refused = message();
		// The refusal gives the logical's name, then the field's label, then the parser's error.
		assertTrue(refused.startsWith(in.getDisplayedName() + " : Value : Syntax error"), refused);
		// After the refusal the input's box is still open.
		assertTrue(shown.isShowing());
		SwingUtilities.invokeAndWait(() -> shown.actionPerformed(new ActionEvent(shown, 0, "CANCEL")));
		for (int i = 0; i < 200 && !done.get(); i++)
			Thread.sleep(50);
		// After CANCEL the refused value has left the input's profile table empty.
		assertTrue(((OTabProfile) in.getProperty("Profiles")).getValues().isEmpty());
	}

	@Test
	void aComputedFlowWithASyntaxErrorIsRefusedByTheOutputsBoxThatNamesItsField() throws Exception {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode out = PetroFixture.draw(doc, new OToolBlocProcessOutput());

		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			PetroFixture.tool(doc, out).setProperties();
			done.set(true);
		});
		BoxEditLogNameIDDesc shown = ApplFixture.showing(BoxEditLogNameIDDesc.class);
		String name = out.getDisplayedName();
		SwingUtilities.invokeAndWait(() -> {
			field(shown, "Name").setText("Out9");
			field(shown, "Computed flows").setText("2 *");
			shown.actionPerformed(new ActionEvent(shown, 0, "OK"));
		});
		String refused = message();
		// For an output the message starts with the field label and its flow in brackets, not with
		// the block's name.
		assertTrue(refused.startsWith("Computed flows (Oil) : Syntax error"), refused);
		// the box is shown again with what was typed, nothing of it kept
		BoxEditLogNameIDDesc again = ApplFixture.showing(BoxEditLogNameIDDesc.class);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("2 *", field(again, "Computed flows").getText());
			assertEquals("Out9", field(again, "Name").getText());
			again.actionPerformed(new ActionEvent(again, 0, "CANCEL"));
		});
		for (int i = 0; i < 200 && !done.get(); i++)
			Thread.sleep(50);
		// Neither the formula nor the new name Out9 reached the output after CANCEL.
		assertTrue(((AssocValues) out.getProperty(OLogBlocProcessOutput.PROP_COMPUTED_FLOWS)).isEmpty());
		assertEquals(name, out.getDisplayedName());
	}

	@Test
	void aFlowLeftBlankInTheInputsBoxKeepsTheNextValuesOnTheirFlows() throws Exception {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.draw(doc, new OToolBlocProcessInput());

		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			new OCmdEditProcessInput(doc, in).firstdo();
			done.set(true);
		});
		BoxEditLogNameIDDesc shown = ApplFixture.showing(BoxEditLogNameIDDesc.class);
		SwingUtilities.invokeAndWait(() -> {
			// Three flows separated by semicolons, the second one left blank.
			field(shown, "Value").setText("1;;3");
			shown.actionPerformed(new ActionEvent(shown, 0, "OK"));
		});
		for (int i = 0; i < 200 && !done.get(); i++)
			Thread.sleep(50);

		// the second flow unset, the third one 3
		OTabProfile profile = (OTabProfile) in.getProperty("Profiles");
		// The blank second flow reads as "0", and the third keeps 3 instead of moving up into the
		// second's place.
		assertEquals("0", profile.getValueExpression(2));
		assertEquals("3", profile.getValueExpression(3));
	}

	/** The text field after the label of the box that starts with name. */
	private static JTextField field(BoxEditLogNameIDDesc box, String name) {
		// Takes the first JLabel whose text starts with name, so a short name can also match a
		// longer label.
		Component label = find(box, c -> c instanceof JLabel l && l.getText().startsWith(name));
		Container row = label.getParent();
		// The field is the component right after the label in the same parent; if anything else
		// follows the label, the cast fails.
		return (JTextField) row.getComponent(List.of(row.getComponents()).indexOf(label) + 1);
	}

	/** The message of the error box shown, the box closed. */
	private static String message() throws Exception {
		// Waits for a showing JDialog that holds a JOptionPane, as the JOptionPane message dialogs
		// do.
		JDialog dialog = ApplFixture.showing(JDialog.class, d -> find(d, JOptionPane.class) != null);
		JOptionPane pane = find(dialog, JOptionPane.class);
		// Only error boxes pass; the dialog's title is the failure message, so an unexpected box
		// can be identified.
		assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType(), dialog.getTitle());
		// Setting the value closes the option pane's dialog, as pressing its OK button would.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		// String.valueOf gives "null" for a missing message rather than throwing.
		return String.valueOf(pane.getMessage());
	}
}
