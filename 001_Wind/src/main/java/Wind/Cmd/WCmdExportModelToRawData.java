/*
 * Exports the document to a file through a printer job. It first checks that a printer job is
 * available and shows a shared export-options dialog. It then picks a target file through the
 * document's export format, unless a file was preset, prints to that file and opens it. Every
 * cancel or print failure goes through onCancel, which discards the export table data prepared for
 * the dialog. The command is not undoable; on success it refreshes and marks the document
 * modified.
 */
package Wind.Cmd;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Export.Pdf.TableProviderExport;

import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import Wind.Doc.WDoc;
import Wind.Export.ExportFormat;
import Wind.Export.WBoxSelectExportDocument;
import Wind.Export.WDocumentExportPrinterJob;

import java.awt.Window;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

@Deprecated
public class WCmdExportModelToRawData extends Command {

  /**
   * A single dialog shared by all instances. getBox rebuilds it when none exists, when the
   * application refresh code has changed, or when its parent is no longer the current modal
   * window.
   */
  private static WBoxSelectExportDocument __dlg;
  /**
   * The application refresh code recorded when __dlg was built; it starts at -1 before any dialog
   * exists.
   */
  private static int __codeRefresh = -1;
  /**
   * Preset target file; when it is null, firstdo asks for one through the export format.
   */
  private File _file = null;

  public WCmdExportModelToRawData(Document doc) {
    super(doc);
  }

  public void setFile(File file) {
    _file = file;
  }

  private WBoxSelectExportDocument getBox() {
    Appl appl = _doc.getAppl();
    Window currentModal = appl.getCurrentModal();
    if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal) {
      __dlg = WBoxSelectExportDocument.create(currentModal, true, false);
      __codeRefresh = appl.getCodeRefresh();
    }
    return __dlg;
  }

  @Override
  public void firstdo() {
    PrinterJob pjob = PrinterJob.getPrinterJob();
    if (pjob == null) {
      onCancel();
      return;
    }

    Appl appl = _doc.getAppl();
    WBoxSelectExportDocument box = getBox();
    toDlg(box);
    if (!box.DoModal()) {
      onCancel();
      return;
    }

    String filePath = null;
    if (_file == null) {
      _file = getFile(appl);
    }
    if (_file == null) {
      onCancel();
      return;
    }
    // Called only after the dialog was confirmed and a file chosen; here it does nothing and is
    // left for subclasses.
    fromDlg(box);

    WDocumentExportPrinterJob job = new WDocumentExportPrinterJob (_file, (WDoc) _doc);
    try {
      job.print();
    } catch (PrinterException e) {
      CvtOptionPane.showMessageDialog(appl.getCurrentWindowFocusOwner(), e.getMessage());
      Loggeur.log(e);
      onCancel();
      return;
    }
    FileUtility.open(_file);
    refresh(false);
    _doc.setModified(true);
  }

  private void onCancel() {
    // Sets the inherited withoutEffect flag and trashes the export table data that toDlg
    // initialised.
    withoutEffect = true;
    TableProviderExport tableProviderExport = Appl.getAppl().getTableProviderExport();
    tableProviderExport.trash();
  }

  protected void toDlg(WBoxSelectExportDocument box) {
    TableProviderExport tableProviderExport = Appl.getAppl().getTableProviderExport();
    // The export table provider is filled here, before the dialog shows, and is discarded by
    // onCancel on any abort.
    tableProviderExport.init(_doc);

    box.exportOptions = ((WDoc) _doc).getExportOptions();
    box._doc = _doc;
  }

  protected void fromDlg(WBoxSelectExportDocument box) {
  }

  protected  File getFile(Appl appl) {
    WDoc doc = (WDoc) _doc;
    ExportFormat exportFormat = doc.getExportOptions().getExportFormat();
    File select = exportFormat.getFileExportProvider().apply(appl);
    if (select != null) {
      // Remembers the chosen file's path as the application's current path.
      appl.setCurrentPath(select.getPath());
      return select;
    }
    return null;
  }

  @Override
  public void undo() { }

  @Override
  public void redo() { }

  @Override
  public boolean isUndoable() { return false; }
}
