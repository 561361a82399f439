package Wind.Export.Word;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplFixture;
import Cvt.Res.ResCvt;

import Wind.Cmd.CmdEditLogForm;
import Wind.Doc.WDoc;
import Wind.Log.Resource.WLogVendor;
import Wind.Ui.WFormPane;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The work schedule of a vendor's form in the Word report: its box opens the working hours, and a vendor with the box
 * ticked is reported with its hours, one without it as working 24/24.
 */
@ExtendWith(WindFixture.class)
class VendorWorkingHoursTest {

	@Test
	void aVendorGivenWorkingHoursIsReportedWithThem() {
		WDoc doc = WindFixture.newDoc();
		WLogVendor vendor = WindFarmFixture.build(doc).vendor;
		WindFixture.onEdt(() -> {
			WindFixture.getAppl().addCurrentDoc(doc);
			DataTypedWordExportTableModel before = new DataTypedWordExportTableModel(620, doc);
			new CmdEditLogForm(doc, vendor).firstdo();
			WFormPane pane = (WFormPane) WindFixture.getAppl().getFrame().getPanel(WFormPane.APPL_FRAME_KEY);
			String label = ResCvt.getString(doc.getLogicalManager().getLogTypeDefine(620).getProperty("work_24_24").getDescKey());
			// the title of the group of the hours
			JCheckBox hours = (JCheckBox) pane.getEditingFormPanel().getModifierForProp("work_24_24").getModifier();
			assertEquals(label, hours.getText());
			// the box says what ticking it does: the hours below apply
			assertFalse(hours.isSelected() || label.contains("24/24"), label);
			// unticked from the opening, the hours are greyed
			assertFalse(pane.getEditingFormPanel().getModifierForProp("work_schedule_start_hour").getModifier().getJComponent().isEnabled());
			hours.doClick();
			((JButton) ApplFixture.find(pane, c -> c instanceof JButton b && "OK".equals(b.getName()))).doClick();
			assertFalse(pane.isEditing());

			DataTypedWordExportTableModel after = new DataTypedWordExportTableModel(620, doc);
			int col = 0;
			while (!ResCvt.getString("EXPORT_WORD_DLG_WORKING_HOURS").equals(after.getColumnName(col)))
				col++;
			assertEquals(ResCvt.getString("EXPORT_WORD_DLG_24H24"), before.getValueAt(0, col));
			assertEquals("08h00-18h00", after.getValueAt(0, col));
			assertTrue(vendor.isBoolProperty("work_24_24"));
		});
	}
}
