/*
 * Writes one two-row table model as CSV and as an XLSX workbook, then reads the files back to
 * check quoting, file and sheet names, numeric cells and transposition.
 */
package Util.Export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Util.Bean.CvtFloat;
import Util.Export.Csv.CsvTableWriter;
import Util.Export.Excel.XlsWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableWriterTest {

	@TempDir
	Path dir;

	private static DefaultTableModel model() {
		// The cells hold the separator ';' and double quotes, alongside a CvtFloat and a plain
		// Integer.
		return new DefaultTableModel(new Object[][] { { "pump; A", new CvtFloat(0.5) }, { "valve \"B\"", 2 } }, new Object[] { "Name", "Q" });
	}

	@Test
	void csvQuotesTheCellsThatHoldTheSeparator() throws Exception {
		// The table name res/1 becomes the file res_1.csv.
		new CsvTableWriter(dir.toFile()).writeTable("res/1", model(), false);
		List<String> lines = Files.readAllLines(dir.resolve("res_1.csv"), StandardCharsets.UTF_8);
		// Cells containing ';' or quotes are wrapped in quotes, and inner quotes are doubled.
		assertEquals(List.of("Name;Q", "\"pump; A\";0.5", "\"valve \"\"B\"\"\";2"), lines);
	}

	@Test
	void workbookKeepsNumbersAndGivesEachSheetItsOwnName() throws Exception {
		// The out directory does not exist beforehand in the fresh temporary directory.
		File f = dir.resolve("out/res.xlsx").toFile();
		XlsWriter writer = new XlsWriter(f);
		writer.startWorkbook();
		writer.writeTable("Results", model(), false);
		// A second table with the same name gets the sheet name "Results (2)" and is written
		// transposed.
		writer.writeTable("Results", model(), true);
		writer.write(false);
		try (Workbook wb = WorkbookFactory.create(f)) {
			assertEquals("Results (2)", wb.getSheetName(1));
			Sheet sheet = wb.getSheetAt(0);
			// The CvtFloat cell is stored as a numeric cell, not as text.
			assertEquals(CellType.NUMERIC, sheet.getRow(1).getCell(1).getCellType());
			assertEquals(0.5, sheet.getRow(1).getCell(1).getNumericCellValue());
			Sheet transposed = wb.getSheetAt(1);
			// In the transposed sheet the model's second row reads down column 1: the name in row
			// 0, the value in row 1.
			assertEquals("valve \"B\"", transposed.getRow(0).getCell(1).getStringCellValue());
			assertEquals(2, transposed.getRow(1).getCell(1).getNumericCellValue());
		}
	}
}
