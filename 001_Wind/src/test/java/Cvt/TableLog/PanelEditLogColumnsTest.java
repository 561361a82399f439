package Cvt.TableLog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;

import Petri12.QNetFixture;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The option Options/Columns.Resize gives the resize policy of the columns of the data tables. */
class PanelEditLogColumnsTest {

	@Test
	void aDataTableResizesItsColumnsAsTheOptionSays() {
		Appl appl = QNetFixture.newNet().getAppl();
		appl.getApplOptions().setProperty("Options", "Columns.Resize", 4L);

		PanelEditLog panel = PanelEditLog.createInfoPanel("GLOBAL_PLACES", appl, a -> new ModelTableLogWithDelegates(a, 3) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void addDelegates() {
				addDelegate(new ModelTableLogBasic(this));
			}
		});
		assertEquals(JTable.AUTO_RESIZE_ALL_COLUMNS, panel.getTable().getAutoResizeMode());

		// the options box hands a new choice to the open tables
		panel.setColsPolicy(0);
		assertEquals(JTable.AUTO_RESIZE_OFF, panel.getTable().getAutoResizeMode());
	}
}
