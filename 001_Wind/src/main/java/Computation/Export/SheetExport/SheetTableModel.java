package Computation.Export.SheetExport;

import Cvt.Document;

import Util.Export.TableWriter;

import javax.swing.JTable;

/**
 * A sheet holding a table, as it is shown (filters, column order).
 */
public class SheetTableModel extends SheetModel {

  private final JTable _table;

  public SheetTableModel(JTable table, String title) {
    super(title);
    _table = table;
  }

  @Override
  public void export(Document doc, TableWriter writer) throws Exception {
    writer.writeTable(getTitle(), _table, false);
  }
}
