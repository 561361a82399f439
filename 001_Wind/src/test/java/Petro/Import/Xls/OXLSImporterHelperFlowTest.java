/*
 * Imports a flow profile table from an Excel workbook through the profile tables' edit box, driven
 * over Swing. The model's Oil flow is given bbl per day as its units. The workbook holds Oil in
 * both m3/h and bbl/d, and the test checks that only the bbl/d column was read. The XLS plug-in is
 * loaded first, since its action is what the test clicks.
 */
package Petro.Import.Xls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.ApplFixture;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.TableLog.ModelTableLogFromDefine;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;
import Petri12.Utils.ExportUtils;

import Petro.Box.OBoxEditOneTabProfil;
import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Cmd.OCmdEditTabProfils;
import Petro.Doc.PetroDoc;
import Petro.PetroFixture;

import Plugins.XLSImporterHelper;

import Util.Math.TimeUnit;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A flow given its units in the Flows table is imported from the workbook's column "<flow> (<units>)". */
class OXLSImporterHelperFlowTest {

	/**
	 * The temporary folder serves as the plug-ins' user home and holds the workbook.
	 */
	@TempDir
	Path tmp;

	@AfterEach
	void release() {
		PetroFixture.release();
	}

	@Test
	void aFlowGivenAUnitInTheFlowsTableIsReadFromTheColumnOfThatUnit() throws Exception {
		PetroFixture.loadPlugins(tmp);
		PetroDoc doc = PetroFixture.newModel(false);
		// The table model runs over family 89, the flows, so row 0 is the Oil flow added by
		// newModel.
		ModelTableLogFromDefine flows = new ModelTableLogFromDefine(doc.getAppl(), 14, 89);
		flows.changeDoc(doc);
		// Units bbl and DAY should make the importer pick the column titled "Oil (bbl/d)".
		flows.setValueAt("bbl", 0, flows.getColumnIdxForProp("VolUnit"));
		flows.setValueAt(TimeUnit.DAY, 0, flows.getColumnIdxForProp("TimeUnit"));
		File xlsx = tmp.resolve("flows.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
			Sheet sheet = wb.createSheet("Flows");
			// A header row, then times 0 and 100. The m3/h column holds 5 and 6 and the bbl/d
			// column 1 and 2, so the imported values show which column was read.
			Object[][] cells = { { "Time", "Oil (m3/h)", "Oil (bbl/d)" }, { 0, 5, 1 }, { 100, 6, 2 } };
			for (int r = 0; r < cells.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < cells[r].length; c++)
					if (cells[r][c] instanceof String title)
						row.createCell(c).setCellValue(title);
					else
						row.createCell(c).setCellValue((Integer) cells[r][c]);
			}
			wb.write(out);
		}
		// The table is named "Flows", the same as the sheet.
		QLogTabProfils tab = OCmdCreateTabProfils.createLogical(doc.getLogicalManager(), "Flows", ProfilsType.FLOWS);
		ExportUtils.addToManager(doc.getLogicalManager(), tab);

		AtomicBoolean done = new AtomicBoolean();
		// The command runs later on the event thread, so this thread can find and click the box
		// while it is open. done marks when firstdo returns.
		SwingUtilities.invokeLater(() -> {
			new OCmdEditTabProfils(doc, tab).firstdo();
			done.set(true);
		});
		OBoxEditOneTabProfil box = ApplFixture.showing(OBoxEditOneTabProfil.class);
		AbstractButton importer = (AbstractButton) ApplFixture.find(box,
				c -> c instanceof AbstractButton b && b.getAction() instanceof XLSImporterHelper.GrifAbstractActionXls);
		// The answer is set before the click, so the file chooser the import opens gets the
		// workbook.
		ApplFixture.answerFileChooser(xlsx);
		SwingUtilities.invokeAndWait(importer::doClick);
		// OK closes the box. The loop then waits up to 200 × 50 ms = 10 s for the command to
		// finish.
		SwingUtilities.invokeAndWait(() -> box.actionPerformed(new ActionEvent(box, 0, "OK")));
		for (int i = 0; i < 200 && !done.get(); i++)
			Thread.sleep(50);

		// Args holds the table flattened as time, value pairs. Expecting 0→1 and 100→2 means the
		// bbl/d column, not 5 and 6.
		List<Double> cells = tab.getLstProperty("Args", FormatLogicals.class).stream().map(fl -> Double.valueOf(fl.getText())).toList();
		assertEquals(List.of(0.0, 1.0, 100.0, 2.0), cells);
	}
}
