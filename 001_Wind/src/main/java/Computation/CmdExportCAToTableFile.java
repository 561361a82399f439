/*
 * Picks a table writer for the chosen format and lets the case's own export command fill it with
 * this command's options. It then writes the single-file writers to disk. The CSV and
 * multi-workbook formats write into a directory, which is created first. Any exception is logged
 * and leaves the command without effect.
 */
package Computation;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdWithoutUndo;
import Cvt.Document;

import Util.Export.Csv.CsvTableWriter;
import Util.Export.Excel.XlsWriter;
import Util.Export.Excel.XlsWriterMultiFile;
import Util.Export.Excel.XmlSSWriter;
import Util.Export.TableWriter;
import Util.Logging.Loggeur;

import java.awt.Desktop;
import java.io.File;
import java.util.function.Predicate;

/**
 * Exports the results of a case analysis to a table file (workbook, XML spreadsheet, or a
 * directory of CSV files or of workbooks).
 */
public class CmdExportCAToTableFile extends CmdWithoutUndo {

  private CaseAnalysis _ca;
  private File _file;
  /**
   * Any format not matched by the switch below falls back to a single workbook written by
   * XlsWriter.
   */
  private CAExportType _tableFileFormat = CAExportType.XLSX;
  private Predicate<CAResult> _resultPredicate;
  private boolean _withDetailledExport = true;
  private boolean _exportCAParams = true;
  private boolean _openFile = false;

  public CmdExportCAToTableFile(Document doc) {
    super(doc);
  }

  /**
   * Export without document (console use).
   */
  public CmdExportCAToTableFile(File file, CaseAnalysis ca) {
    // The null document is passed on to the case's export command.
    super(null);
    _file = file;
    _ca = ca;
  }

  public void setCa(CaseAnalysis ca) {
    _ca = ca;
  }

  public void setFile(File file) {
    _file = file;
  }

  public void setTableFileFormat(CAExportType format) {
    _tableFileFormat = format;
  }

  public void setResultPredicate(Predicate<CAResult> resultPredicate) {
    _resultPredicate = resultPredicate;
  }

  public void setWithDetailledExport(boolean withDetailledExport) {
    _withDetailledExport = withDetailledExport;
  }

  public void setExportCAParams(boolean exportCAParams) {
    _exportCAParams = exportCAParams;
  }

  public void setOpenFile(boolean openFile) {
    _openFile = openFile;
  }

  @Override
  public void firstdo() {
    // Both must be set, through this constructor or the setters, before the command runs.
    if (_ca == null || _file == null) {
      withoutEffect = true;
      return;
    }
    try {
      TableWriter writer = switch (_tableFileFormat) {
        case CSV -> {
          // Here the file is a directory holding the tables, so it is created with any missing
          // parents.
          _file.mkdirs();
          yield new CsvTableWriter(_file);
        }
        case XLSX_MULTI -> {
          _file.mkdirs();
          yield new XlsWriterMultiFile(_file);
        }
        case XMLSS -> new XmlSSWriter(_file);
        default -> new XlsWriter(_file);
      };
      // The workbook is started before any sheet is written, and it is saved to the file only
      // after the export command has added all its sheets.
      if (writer instanceof XlsWriter xls) {
        xls.startWorkbook();
      }
      // The case supplies its own export command, so engine-specific sheets are written. The
      // options set here are copied onto it.
      CmdExportCA cmd = _ca.getCmdExportCA(_doc, writer);
      cmd.setResultPredicate(_resultPredicate);
      cmd.setWithDetailledExport(_withDetailledExport);
      cmd.setExportCAParams(_exportCAParams);
      cmd.firstdo();
      if (writer instanceof XlsWriter xls) {
        xls.write(false);
      } else if (writer instanceof XmlSSWriter xmlss) {
        xmlss.write();
      }
      // This is checked only after the writers have saved their output, so a file may already
      // exist when the export failed; then only opening it is skipped.
      if (cmd.noEffect()) {
        withoutEffect = true;
        return;
      }
      // For the CSV and multi-workbook formats the desktop is asked to open the directory.
      if (_openFile && Desktop.isDesktopSupported()) {
        Desktop.getDesktop().open(_file);
      }
    } catch (Exception e) {
      Loggeur.log(e);
      withoutEffect = true;
    }
  }
}
