package Computation.Export.SheetExport;

import Cvt.Cmd.CmdWithoutUndo;
import Cvt.Document;

import Util.Export.TableWriter;
import Util.Logging.Loggeur;

import java.util.List;

/**
 * Writes sheets, in their order, to a table writer (xlsx workbook, CSV files...). The writer is
 * opened and closed by the caller.
 */
public class CmdExportSheetModels extends CmdWithoutUndo {

  private final List<? extends SheetModel> _sheets;
  private final TableWriter _writer;

  public CmdExportSheetModels(Document doc, List<? extends SheetModel> sheets, TableWriter writer) {
    super(doc);
    _sheets = sheets;
    _writer = writer;
  }

  @Override
  public void firstdo() {
    try {
      for (SheetModel sheet : _sheets) {
        sheet.export(_doc, _writer);
      }
    } catch (Exception e) {
      Loggeur.log(e);
      withoutEffect = true;
    }
  }
}
