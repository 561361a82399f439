package SIL.Ihm;

import static Cvt.ApplFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;

import Cvt.ApplFixture;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Cmd.SCmdCompute;
import SIL.Cmd.SCmdCreateSSIF;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SManager;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;
import SIL.Ihm.SArch.SChanel.SChanelSensorsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The box of a safety function, opened as a double click opens it, sets the channels of its sensors,
 * their vote and their common causes; the box's changes are undone at once.
 */
class SSIFArchitecturePanelTest {

	private Document _doc;
	private SSIF _sif;
	private SPart _sensors;
	/** The field being typed in, whose focus the box's OK waits for. */
	private JTextField _typed;

	@BeforeEach
	void createFunction() {
		_doc = BoolFixture.newDoc(SManager.MNG_TYPE);
		SCmdCreateSSIF create = new SCmdCreateSSIF(_doc);
		create.firstdo();
		_sif = create.getCreatedLog();
		_sensors = _sif.getPart(SPart.PartID.SENSORS);
	}

	/** Opens the box of the function and makes the change in it. */
	private DefaultBoxDialogEx open(Consumer<DefaultBoxDialogEx> change) throws Exception {
		SwingUtilities.invokeLater(((ToolSIF) _doc.getCurrentPage().get(0))::setProperties);
		DefaultBoxDialogEx box = ApplFixture.showing(DefaultBoxDialogEx.class);
		SwingUtilities.invokeAndWait(() -> change.accept(box));
		for (int i = 0; _typed != null && !_typed.isFocusOwner() && i < 100; i++) {
			Thread.sleep(50);
		}
		return box;
	}

	/** Opens the box of the function, makes the change in it and takes OK (as the key Enter does). */
	private void edit(Consumer<DefaultBoxDialogEx> change) throws Exception {
		DefaultBoxDialogEx box = open(change);
		SwingUtilities.invokeAndWait(() -> box.actionPerformed(new ActionEvent(box, 0, "OK")));
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The vote of the channels of the sensors: the second combo of the box. */
	private static JComboBox<?> vote(DefaultBoxDialogEx box) {
		JComboBox<?> channels = find(box, JComboBox.class);
		return (JComboBox<?>) find(box, c -> c instanceof JComboBox && c != channels);
	}

	/** Mean over the year of the sensors, each of lambda 2e-6 (DFF 50 %: lambda DU 1e-6). */
	private double sensorsMean() throws Exception {
		for (SLogComponentActuSensor comp : _sensors.getAllComponentsRec()) {
			comp.setProperty("Lambda", new FormatLogicals("2E-6"));
		}
		SCmdCompute cmd = new SCmdCompute(_doc, _sif);
		cmd.setBlocking(true);
		cmd.setDisplayError(false);
		cmd.firstdo();
		String xml = Files.readString(_doc.getResultBank().getCaseAnalysis(_sif.getVariableName()).getFile("Result").toPath());
		Matcher m = Pattern.compile("system='SIF1.S'>((?!</measure>).)*?<generic name='mean' v='([^']+)'", Pattern.DOTALL).matcher(xml);
		assertTrue(m.find(), xml);
		return Double.parseDouble(m.group(2));
	}

	@Test
	void twoChannelsVoteAndCommonCauses() throws Exception {
		double du = 1e-6 * 8760;
		edit(box -> find(box, JComboBox.class).setSelectedIndex(1));
		assertEquals("1oo2", _sensors.getConfiguration());
		double oneOutOfTwo = sensorsMean();
		assertEquals(du * du / 3, oneOutOfTwo, 0.02 * du * du / 3);
		edit(box -> vote(box).setSelectedIndex(1));
		assertEquals(du, sensorsMean(), 0.02 * du);
		// back to 1oo2, with 10 % of common causes typed in the box
		edit(box -> {
			vote(box).setSelectedIndex(0);
			JCheckBox ccf = find(box, JCheckBox.class);
			ccf.doClick();
			JTextField beta = find(ccf.getParent(), JTextField.class);
			beta.requestFocus();
			_typed = beta;
			beta.setText("10");
		});
		assertEquals(0.1 * du / 2, sensorsMean() - 0.9 * 0.9 * oneOutOfTwo, 0.02 * 0.1 * du / 2);
		_doc.commandUndo();
		_doc.commandUndo();
		_doc.commandUndo();
		assertEquals("1oo1", _sensors.getConfiguration());
		assertEquals(1, _sensors.getSons().size());
	}

	/** A β that is not a number (no text) is refused as one over 100 is, naming β: the box stays open, nothing stored. */
	@Test
	void betaNotANumber() throws Exception {
		String before = _sensors.getFLProperty(SLogWithSons.PROP_BETA).getFormatedText();
		DefaultBoxDialogEx box = open(b -> {
			find(b, JComboBox.class).setSelectedIndex(1);
			JCheckBox ccf = find(b, JCheckBox.class);
			ccf.doClick();
			_typed = find(ccf.getParent(), JTextField.class);
			_typed.requestFocus();
			_typed.setText("");
		});
		SwingUtilities.invokeLater(() -> box.actionPerformed(new ActionEvent(box, 0, "OK")));
		JDialog dialog = ApplFixture.showing(JDialog.class, d -> find(d, JOptionPane.class) != null);
		JOptionPane pane = find(dialog, JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		assertEquals("\u03b2 (%) must be a number between 0 and 100.", pane.getMessage());
		assertTrue(box.isShowing());
		assertEquals(before, _sensors.getFLProperty(SLogWithSons.PROP_BETA).getFormatedText());
		SwingUtilities.invokeAndWait(() -> box.actionPerformed(new ActionEvent(box, 0, "CANCEL")));
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(1, _sensors.getSons().size());
	}

	/** Cancel clicked closes the box while its field holds a configuration the check refuses (a channel 3 of 2). */
	@Test
	void cancelWithAWrongConfiguration() throws Exception {
		DefaultBoxDialogEx box = open(b -> {
			find(b, JComboBox.class).setSelectedIndex(1);
			JComboBox<?> vote = vote(b);
			vote.setSelectedIndex(vote.getItemCount() - 1);
			_typed = find(vote.getParent(), JTextField.class);
			_typed.requestFocus();
			_typed.setText("1 && 3");
		});
		JButton cancel = box.getButtonCancel();
		SwingUtilities.invokeLater(() -> {
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
				cancel.dispatchEvent(new MouseEvent(cancel, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
		});
		for (int i = 0; box.isShowing() && i < 100; i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(box.isShowing());
		assertEquals("1oo1", _sensors.getConfiguration());
		assertEquals(1, _sensors.getSons().size());
	}

	/** The panel of a channel makes its sensors while the panel of the part shows it. */
	@Test
	void sensorsOfAChannel() throws Exception {
		edit(box -> find(find(box, SChanelSensorsPanel.class), JComboBox.class).setSelectedIndex(1));
		assertEquals(2, _sensors.getSons().get(0).getSons().size());
		_doc.commandUndo();
		assertEquals(1, _sensors.getSons().get(0).getSons().size());
	}
}
