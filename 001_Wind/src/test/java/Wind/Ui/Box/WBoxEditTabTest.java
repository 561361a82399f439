package Wind.Ui.Box;

import static Cvt.ApplFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Box.QPanelTabEditor;
import Petri12.Doc.QLogTab;

import Util.Exception.DialogException;
import Util.Swing.Table.CvtDefaultTableModel;

import Wind.Cmd.CmdCreatePowerCurve;
import Wind.Doc.WDoc;
import Wind.Log.PowerCurve;
import Wind.Log.TabTypeEnum;
import Wind.Ui.Tables.Editor.WLogTabCellEditor;
import Wind.Ui.Tables.WModelTableTab;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The boxes of the tables of a wind farm, opened as the forms and the Tables tab open them. */
@ExtendWith(WindFixture.class)
class WBoxEditTabTest {

	/** Runs the command of the box on the event thread (the box is modal) and gives the box once shown. */
	private static <B extends BoxEditLogNameIDDesc> B open(Runnable cmd, Class<B> type) throws Exception {
		SwingUtilities.invokeLater(cmd);
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
		}
		throw new AssertionError("no box shown");
	}

	private static void close(BoxEditLogNameIDDesc box, String button) throws Exception {
		SwingUtilities.invokeAndWait(() -> box.actionPerformed(new ActionEvent(box, 0, button)));
		for (int i = 0; i < 200 && box.isShowing(); i++)
			Thread.sleep(50);
		// the command that opened the box goes on after it, on the event thread
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** The "+" of the power curve combo: four points typed row by row, each row added empty and its power typed last. */
	@Test
	void aPowerCurveTypedRowByRowIsChartedAndStored() throws Exception {
		WDoc doc = WindFixture.openDoc();
		CmdCreatePowerCurve cmd = new CmdCreatePowerCurve(doc);
		WBoxEditPowerCurve box = open(cmd::firstdo, WBoxEditPowerCurve.class);
		double[][] points = { { 3, 0.5 }, { 8, 4 }, { 12, 8 }, { 25, 8 } };
		SwingUtilities.invokeAndWait(() -> {
			JTable table = find(box, JTable.class);
			CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
			for (double[] p : points) {
				// "Add rows" adds a row of empty cells
				model.addRow(CvtDefaultTableModel.makeNewRow("", model.getColumnCount()));
				int row = model.getRowCount() - 1;
				table.setValueAt(String.valueOf(p[0]), row, PowerCurve.COL_WIND_SPEED);
				table.setValueAt(String.valueOf(p[1]), row, PowerCurve.COL_POWER);
			}
			// the four points and the line carried on to 10 % past the last speed
			assertEquals(5, find(box, ChartPanel.class).getChart().getXYPlot().getDataset().getItemCount(0));
		});
		close(box, "OK");
		QLogTab curve = cmd.getCreatedLog();
		List<FormatLogicals> args = curve.getLstProperty("Args", FormatLogicals.class);
		assertEquals(8, args.size());
		assertEquals("25.0", args.get(3 * 2 + PowerCurve.COL_WIND_SPEED).getText());
	}

	/** A date of a weather profile in another form is refused with its row and the form, and nothing is stored. */
	@Test
	void aWeatherDateInAnotherFormIsRefused() throws Exception {
		WDoc doc = WindFixture.openDoc();
		QLogTab weather = (QLogTab) WindFarmFixture.build(doc).farm.getFLProperty("weather_profile").getFirstLogical();
		List<FormatLogicals> before = weather.getLstProperty("Args", FormatLogicals.class);
		WBoxEditWeatherProfile box = open(() -> TabTypeEnum.getEnum(weather).getEditCmdFactory().get(doc, weather).firstdo(),
				WBoxEditWeatherProfile.class);
		SwingUtilities.invokeAndWait(() -> {
			find(box, JTable.class).setValueAt("01/03/2024 01:00", 2, 0);
			DialogException refused = assertThrows(DialogException.class, box::copyFromCtrl);
			assertTrue(refused.getMessage().contains(" 3 ") && refused.getMessage().contains("yyyy-MM-dd HH"), refused.getMessage());
			box.actionPerformed(new ActionEvent(box, 0, "OK"));
			assertTrue(box.isShowing(), "the box stays open");
		});
		close(box, "CANCEL");
		assertEquals(before, weather.getLstProperty("Args", FormatLogicals.class));
	}

	/** Tables tab: a table renamed, its cells left as they are, keeps its new name (and loses it on undo). */
	@Test
	void aRenamedTableKeepsItsName() throws Exception {
		WDoc doc = WindFixture.openDoc();
		QLogTab curve = (QLogTab) WindFarmFixture.build(doc).wtgTemplate.getFLProperty("power_curve").getFirstLogical();
		var cmd = TabTypeEnum.getEnum(curve).getEditCmdFactory().get(doc, curve);
		BoxEditLogNameIDDesc box = open(cmd::firstdo, BoxEditLogNameIDDesc.class);
		SwingUtilities.invokeAndWait(() -> find(box, JTextField.class).setText("Curve10MW"));
		close(box, "OK");
		for (int i = 0; i < 200 && !"Curve10MW".equals(curve.getDisplayedName()); i++)
			Thread.sleep(50);
		assertEquals("Curve10MW", curve.getDisplayedName());
		assertNotNull(doc.getLogicalManager().findByName(105, "Curve10MW"));
		WindFixture.onEdt(cmd::undo);
		assertEquals("Curve8MW", curve.getDisplayedName());
	}

	/** Tables tab: the cells of a power curve open in their box as rows of two columns, and come back from it. */
	@Test
	void theCellsOfATableOpenInTheirBox() throws Exception {
		WDoc doc = WindFixture.openDoc();
		QLogTab curve = (QLogTab) WindFarmFixture.build(doc).wtgTemplate.getFLProperty("power_curve").getFirstLogical();
		WindFixture.onEdt(() -> {
			WModelTableTab model = new WModelTableTab(WindFixture.getAppl());
			model.changeDoc(doc);
			int row = model.indexOf(curve);
			int col = model.getColumnIdxForProp("Args");
			WLogTabCellEditor editor = (WLogTabCellEditor) model.getCellEditor(row, col);
			editor.getTableCellEditorComponent(new JTable(model), model.getValueAt(row, col), true, row, col);
			QPanelTabEditor panel = (QPanelTabEditor) ((DefaultBoxDialogEx) editor.getDlg()).getPanel();
			panel.doCreate();
			panel.copyToCtrl();
			JTable cells = find(panel, JTable.class);
			assertEquals(2, cells.getColumnCount());
			assertEquals(curve.getArgsCount() / 2, cells.getRowCount());
			try {
				panel.copyFromCtrl();
			} catch (DialogException e) {
				throw new AssertionError(e);
			}
			assertEquals(curve.getArgs(), editor.getCellEditorValue());
		});
	}
}
