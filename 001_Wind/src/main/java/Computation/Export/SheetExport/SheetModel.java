package Computation.Export.SheetExport;

import Cvt.Document;

import Util.Export.TableWriter;

/**
 * One sheet of an export: a title, and the content it writes to a table writer.
 */
public abstract class SheetModel {

  private final String _title;

  protected SheetModel(String title) {
    _title = title;
  }

  public String getTitle() {
    return _title;
  }

  /** Writes the sheet. */
  public abstract void export(Document doc, TableWriter writer) throws Exception;
}
