/*
 * Exports two sheet models into one workbook: a sheet copied from an xlsx template with cell B2
 * filled, then a sheet built from a JTable. The template is written first as a class path resource
 * beside this class, so the copier can load it by its resource path. The writer must start a
 * workbook before the command adds sheets, and it is written once afterwards. The test then
 * reopens the file and checks sheet order, names, and the cells taken from the template and from
 * the table.
 */
package Computation.Export.SheetExport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Util.Export.Excel.XlsWriter;
import Util.Export.Excel.XlsxTemplateCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CmdExportSheetModelsTest {

  @TempDir
  Path _dir;

  @Test
  void theSheetsAreWrittenInOrderWithTheTemplateCellsFilled() throws Exception {
    // template beside this class: "Title" in A1, B2 to fill
    Path here = Paths.get(getClass().getResource(getClass().getSimpleName() + ".class").toURI()).getParent();
    // Written into the folder holding the compiled class, so that
    // "Computation/Export/SheetExport/cover.xlsx" resolves as a resource of getClass().
    try (Workbook template = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(here.resolve("cover.xlsx").toFile())) {
      template.createSheet("model").createRow(0).createCell(0).setCellValue("Title");
      template.write(out);
    }
    // Two data rows under the headers Name and Value.
    DefaultTableModel model = new DefaultTableModel(new Object[][] { { "a", 1.5 }, { "b", 2.5 } }, new Object[] { "Name", "Value" });
    XlsxTemplateCopier copier = new XlsxTemplateCopier();
    // List order is sheet order: Cover is sheet 0 and Results is sheet 1.
    List<SheetModel> sheets = List.of(
        new SheetXLSXModel("Cover", "Computation/Export/SheetExport/cover.xlsx", getClass(), Map.of("B2", "My case"), copier),
        new SheetTableModel(new JTable(model), "Results"));

    File file = _dir.resolve("export.xlsx").toFile();
    XlsWriter writer = new XlsWriter(file);
    // Opens the workbook before the command adds its sheets.
    writer.startWorkbook();
    CmdExportSheetModels cmd = new CmdExportSheetModels(null, sheets, writer);
    cmd.firstdo();
    // Writes the workbook to the file once all sheets are added.
    writer.write(false);
    // Clears the copier's cache once the export is done.
    copier.clearCache();

    try (Workbook wb = new XSSFWorkbook(new FileInputStream(file))) {
      assertEquals(2, wb.getNumberOfSheets());
      Sheet cover = wb.getSheetAt(0);
      assertEquals("Cover", cover.getSheetName());
      assertEquals("Title", cover.getRow(0).getCell(0).getStringCellValue());
      // Cell B2 is row 1, cell 1, and holds the value given in the map.
      assertEquals("My case", cover.getRow(1).getCell(1).getStringCellValue());
      Sheet results = wb.getSheetAt(1);
      assertEquals("Results", results.getSheetName());
      // One header row plus the two table rows gives 3.
      assertEquals(3, results.getPhysicalNumberOfRows());
    }
  }
}
