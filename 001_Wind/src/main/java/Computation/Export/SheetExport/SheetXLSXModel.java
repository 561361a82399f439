/*
 * Exports one sheet made from the first sheet of an xlsx template, with some cells set to given
 * texts. With an xlsx writer, it lets the writer create and name a sheet, removes that sheet,
 * copies the template into the workbook under the same name, and writes the texts into their
 * cells. With any other writer, it copies the template cells into a grid of texts big enough for
 * the template and for every given address, puts the given texts over them, and writes that grid
 * as a table.
 */
package Computation.Export.SheetExport;

import Cvt.Document;

import Util.Export.Excel.XlsWriter;
import Util.Export.Excel.XlsxTemplateCopier;
import Util.Export.TableWriter;

import java.util.Map;

import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;

/**
 * A sheet copied from an xlsx template (a resource beside a class), some of its cells (by address,
 * "B2"...) receiving given texts. Written to another format than xlsx, the cells of the sheet
 * make a table.
 */
public class SheetXLSXModel extends SheetModel {

  private final String _resourcePath;
  private final Class<?> _resourceClass;
  private final Map<String, String> _cellModifiers;
  private final XlsxTemplateCopier _copier;

  public SheetXLSXModel(String title, String resourcePath, Class<?> resourceClass, Map<String, String> cellModifiers,
      XlsxTemplateCopier copier) {
    super(title);
    _resourcePath = resourcePath;
    _resourceClass = resourceClass;
    _cellModifiers = cellModifiers;
    _copier = copier;
  }

  @Override
  public void export(Document doc, TableWriter writer) throws Exception {
    if (writer instanceof XlsWriter xls) {
      // the writer gives the sheet a valid name, unique in the workbook
      Sheet reserved = xls.startWorkSheet(getTitle());
      String name = reserved.getSheetName();
      // The reserved sheet is only used for its name. It is removed before the copy takes that
      // name.
      xls.getWorkbook().removeSheetAt(xls.getWorkbook().getSheetIndex(reserved));
      Sheet sheet = _copier.copySheet(_resourcePath, _resourceClass, xls.getWorkbook(), name);
      for (Map.Entry<String, String> e : _cellModifiers.entrySet()) {
        // getCell creates missing rows and cells, so an address outside the template still
        // receives its text.
        getCell(sheet, e.getKey()).setCellValue(e.getValue());
      }
      return;
    }
    Sheet template = _copier.getTemplate(_resourcePath, _resourceClass).getSheetAt(0);
    DataFormatter formatter = new DataFormatter();
    int nbCols = 0;
    for (Row row : template) {
      // getLastCellNum is one past the last cell index, so a row with cells A to C counts 3
      // columns.
      nbCols = Math.max(nbCols, row.getLastCellNum());
    }
    for (String address : _cellModifiers.keySet()) {
      // CellReference is zero-based: "C5" gives column 2 and row 4, so it needs 3 columns.
      nbCols = Math.max(nbCols, new CellReference(address).getCol() + 1);
    }
    int nbRows = template.getLastRowNum() + 1;
    for (String address : _cellModifiers.keySet()) {
      nbRows = Math.max(nbRows, new CellReference(address).getRow() + 1);
    }
    DefaultTableModel model = new DefaultTableModel(nbRows, nbCols);
    for (Row row : template) {
      for (Cell cell : row) {
        // Each text keeps its row and column index, so gaps in the template stay empty. The
        // formatter gives the text as the cell shows it.
        model.setValueAt(formatter.formatCellValue(cell), row.getRowNum(), cell.getColumnIndex());
      }
    }
    for (Map.Entry<String, String> e : _cellModifiers.entrySet()) {
      CellReference ref = new CellReference(e.getKey());
      // Given texts go in last, so they replace the template text at the same address.
      model.setValueAt(e.getValue(), ref.getRow(), ref.getCol());
    }
    writer.writeTable(getTitle(), model, false);
  }

  /**
   * Returns the cell at the address, creating its row and the cell when they do not exist yet.
   */
  private static Cell getCell(Sheet sheet, String address) {
    CellReference ref = new CellReference(address);
    Row row = sheet.getRow(ref.getRow());
    if (row == null) {
      row = sheet.createRow(ref.getRow());
    }
    Cell cell = row.getCell(ref.getCol());
    return cell != null ? cell : row.createCell(ref.getCol());
  }
}
