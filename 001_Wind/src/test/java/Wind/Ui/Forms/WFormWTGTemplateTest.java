package Wind.Ui.Forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplFixture;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Logical.CvtProperties;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.Logging.ILogger;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import Wind.Cmd.CmdEditLogForm;
import Wind.Doc.WDoc;
import Wind.Log.Resource.WTechnicianRequirement;
import Wind.Log.Resource.WithResource;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogWTGTemplate;
import Wind.Ui.Box.WBoxEditPowerCurve;
import Wind.Ui.Forms.Modifiers.WPanelLogModifier;
import Wind.Ui.WFormPane;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The form of a turbine template, opened from its card as the data bar does: it lists the
 * template's turbines, refuses an empty field without changing the template and text in a number
 * field with the field's name, and saves with the name left as it is, or with other failure modes
 * in the document past the limit of 18 that counts its own. The "+" of its power curve
 * combo, cancelled, leaves the combo as it was. The form of one of its failure modes keeps a number
 * typed in a row only on Save (not on Cancel, the field left as the box closes), refuses text there
 * and, the only row emptied, says that a technician is needed.
 */
@ExtendWith(WindFixture.class)
class WFormWTGTemplateTest {

	private static JButton button(Container c, String name) {
		return (JButton) ApplFixture.find(c, k -> k instanceof JButton b && name.equals(b.getName()));
	}

	@Test
	void theTemplateFormListsItsTurbinesAndSavesWholeOrNotAtAll() {
		WDoc doc = WindFixture.newDoc();
		WLogWTGTemplate template = WindFarmFixture.build(doc).wtgTemplate;
		WindFixture.onEdt(() -> {
			// the document shown, as the program opens it
			WindFixture.getAppl().addCurrentDoc(doc);
			new CmdEditLogForm(doc, template).firstdo();
			WFormPane pane = (WFormPane) WindFixture.getAppl().getFrame().getPanel(WFormPane.APPL_FRAME_KEY);
			WFormPanel form = pane.getEditingFormPanel();
			WPanelLogModifier turbines = (WPanelLogModifier) form.getModifierForProp("Logicals").getModifier();
			assertEquals(2, turbines.getPanelEditLog().getTable().getRowCount());

			JTextComponent name = (JTextComponent) form.getModifierForProp("Name").getModifier().getJComponent();
			JTextComponent capacity = (JTextComponent) form.getModifierForProp("nominal_capacity").getModifier().getJComponent();
			name.setText("T8");
			capacity.setText("");
			button(pane, "OK").doClick();
			assertTrue(pane.isEditing(), "an empty capacity is refused");
			assertEquals("Turbine8MW", template.getExport(), "a refused save changes nothing");

			// text in a number field is refused with the field's name
			capacity.setText("abc");
			String field = ResCvt.getString(doc.getLogicalManager().getLogTypeDefine(602).getProperty("nominal_capacity").getDescKey());
			assertTrue(assertThrows(DialogException.class, form::copyFromCtrl).getMessage().contains(field));

			name.setText("Turbine8MW");
			capacity.setText("10");
			button(pane, "OK").doClick();
			assertFalse(pane.isEditing());
			assertEquals("10", template.getProperty("nominal_capacity").toString());
		});
	}

	@Test
	void theTemplateWithOneFailureModeSavesAmongNineteenOthersInTheDocument() {
		WDoc doc = WindFixture.newDoc();
		WLogWTGTemplate template = WindFarmFixture.build(doc).wtgTemplate;
		for (int i = 0; i < 19; i++)
			WindFixture.create(doc, new WLogFailureMode(), "Failure" + i);
		WindFixture.onEdt(() -> {
			WindFixture.getAppl().addCurrentDoc(doc);
			new CmdEditLogForm(doc, template).firstdo();
			WFormPane pane = (WFormPane) WindFixture.getAppl().getFrame().getPanel(WFormPane.APPL_FRAME_KEY);
			button(pane, "OK").doClick();
			assertFalse(pane.isEditing(), "the limit of 18 counts the failure modes of the template only");
		});
	}

	@Test
	void aCancelledNewPowerCurveLeavesTheComboAsItWas() throws Exception {
		WDoc doc = WindFixture.newDoc();
		WLogWTGTemplate template = WindFarmFixture.build(doc).wtgTemplate;
		JComboLogModifierFL[] combo = new JComboLogModifierFL[1];
		WindFixture.onEdt(() -> {
			WindFixture.getAppl().addCurrentDoc(doc);
			new CmdEditLogForm(doc, template).firstdo();
			WFormPane pane = (WFormPane) WindFixture.getAppl().getFrame().getPanel(WFormPane.APPL_FRAME_KEY);
			combo[0] = (JComboLogModifierFL) pane.getEditingFormPanel().getModifierForProp("power_curve").getModifier();
			// the empty item, which turns the button into "+"
			combo[0].setSelectedItem(null);
		});
		// the box is modal: "+" is pressed later on the event thread
		SwingUtilities.invokeLater(() -> button(combo[0], "power_curve.addEditBtn").doClick());
		WBoxEditPowerCurve box = ApplFixture.showing(WBoxEditPowerCurve.class);
		WindFixture.onEdt(() -> box.actionPerformed(new ActionEvent(box, 0, "CANCEL")));
		// the "+" goes on after the box, on the event thread
		for (int i = 0; i < 200 && box.isShowing(); i++)
			Thread.sleep(50);
		WindFixture.onEdt(() -> assertNull(combo[0].getSelectedLog()));
	}

	@Test
	void theTechniciansNumberOfAFailureModeIsKeptBySaveOnlyAndTextIsRefusedWithItsName() {
		WDoc doc = WindFixture.newDoc();
		WLogFailureMode failure = WindFarmFixture.build(doc).failure;
		String prop = CvtProperties.getComplexProperty(WithResource.PROP_NEEDED_REPAIRER, 0, WTechnicianRequirement.PROP_QUANTITY);
		WindFixture.onEdt(() -> {
			WindFixture.getAppl().addCurrentDoc(doc);
			WFormPane pane = (WFormPane) WindFixture.getAppl().getFrame().getPanel(WFormPane.APPL_FRAME_KEY);
			Supplier<JTextComponent> open = () -> {
				new CmdEditLogForm(doc, failure).firstdo();
				return (JTextComponent) pane.getEditingFormPanel().getModifierForProp(prop).getModifier().getJComponent();
			};
			JTextComponent number = open.get();
			number.setText("53");
			((JButton) ApplFixture.find(pane, c -> c instanceof JButton b && ResCvt.getString("GLOBAL_CANCEL").equals(b.getText()))).doClick();
			// the field left as the box closes, after the cancel
			for (FocusListener l : number.getFocusListeners())
				l.focusLost(new FocusEvent(number, FocusEvent.FOCUS_LOST));
			assertEquals(2, CvtNumber.getDoubleValue(failure.getProperty(prop)));

			number = open.get();
			number.setText("abc");
			List<String> shown = new ArrayList<>();
			ILogger box = (level, msg) -> shown.add(msg);
			Loggeur.setAdditionalLogger(CvtOptionPane.class, box);
			button(pane, "OK").doClick();
			assertTrue(pane.isEditing());
			String field = ResCvt.getString("NEEDREPAIRER_QUANTITY_TIP");
			assertTrue(shown.stream().anyMatch(m -> m.contains(field)), shown.toString());
			// the only row emptied counts no technician
			number.setText("");
			button(pane, "OK").doClick();
			Loggeur.removeAdditionalLogger(CvtOptionPane.class, box);
			assertTrue(pane.isEditing());
			assertTrue(shown.stream().anyMatch(m -> m.endsWith(ResCvt.getString("CHECK_R_TECH_MISSING"))), shown.toString());

			number.setText("3");
			button(pane, "OK").doClick();
			assertFalse(pane.isEditing());
			assertEquals(3, CvtNumber.getDoubleValue(failure.getProperty(prop)));
		});
	}
}
