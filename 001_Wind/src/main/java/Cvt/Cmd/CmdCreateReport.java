package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxWaitReport;
import Cvt.Document;
import Cvt.Export.Box.BoxSelectPrintDocumentForReport;
import Cvt.Export.Pdf.DocExport;
import Cvt.Export.Pdf.TableProviderExport;
import Cvt.Export.PrintOptions;
import Cvt.Logging.GRIFMessagesBox;

import Util.Action.StoppableThread;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Locale;

/** Matter : command that creates a report of the document.
 *
 *
 */
public abstract class CmdCreateReport extends Command {

  /** Property for Language. */
  protected String _lgg;
  /** true once the file to create has been declared external from Report List. */
  protected boolean _externReport;
  /** File to be created */
  protected File _destFile;

  private PageFormat _pageFormat;
  
  private PrintOptions _printOptions;

  private final boolean _threaded;

  // public variables
  /** Command to launch the creation of the report. If threaded it works with a stoppable thread
   * else it works in this thread.
   * @param doc     Current document
   * @param threaded true to export in a stoppable thread */
  public CmdCreateReport(Document doc, boolean threaded) {
    super(doc);
    // The language code is "fr" when the application language index is 0 and "en" otherwise;
    // export() turns it back into a Locale.
    this._lgg = Appl.getAppl().getLanguage() == 0 ? "fr" : "en";
    _threaded = threaded;
  }

  public CmdCreateReport(Document doc, boolean threaded, File _destFile) {
    this(doc, threaded);
    this._destFile = _destFile;
  }

  /** Method called whenever the command is executed.
   *
   */
  @Override
  public void firstdo() {
    /* check if all data required for the report are correctly filled */
    GRIFMessages msgs = new GRIFMessages();
    // Stops before any dialog or file choice when the document refuses export; the collected
    // messages tell the user why.
    if (_doc.isExportForbidden(msgs)) {
      GRIFMessagesBox.showMessages(getView(),msgs);
      return;
    }

    // Each of the next steps may set withoutEffect (dialog cancelled, no file chosen), and the
    // check after each one keeps later steps from running.
    updatePrintOptions();
    if (withoutEffect)
      return;

    verifyAndCompute();
    if (withoutEffect)
      return;

    /* If no destination file yet select one
     * 
     */
    selectDestFile();
    if (withoutEffect)
      return;

    // In threaded mode, export() runs through a StoppableThreadReport handed to the modal wait
    // box; otherwise it runs on the calling thread.
    if (_threaded) {
      // On cree un thread arretable
      StoppableThreadReport th = new StoppableThreadReport("Report");
      // on affiche la boite attende liee a ce thread
      BoxWaitReport waitBox = new BoxWaitReport(_doc.getAppl().getCurrentModal());
      waitBox.setAction(th);
      waitBox.DoModal();
    } else {
      export();
    }
    refresh(false);
  }

  @Override
  public void undo() {
  }

  @Override
  public void redo() {
  }

  /**
   * Report creation is not undoable, so undo and redo do nothing.
   */
  @Override
  public boolean isUndoable() {
    return false;
  }

  protected abstract DocExport createDocExporter();

  protected abstract BoxSelectPrintDocumentForReport getBox();

  protected void export() {
    // The language update is applied before exporting and undone in finally, so it is reverted
    // whether the export succeeds or fails.
    CmdUpdateLggDoc cmd = createCmdUpdateDoc();
    cmd.firstdo();
    try {
      // export as pdf
      DocExport docWb = createDocExporter();

      // Only "fr" gives the French locale; any other language code exports in English.
      docWb.init(_doc, _destFile, _externReport, _pageFormat, _printOptions, _lgg.equals("fr") ? Locale.FRENCH : Locale.ENGLISH);
      docWb.export();
    } catch (FileNotFoundException e) {
      Loggeur.log(e);
      CvtOptionPane.showMessageDialog(getView(), e.getMessage());
      return;
    } catch (Exception e) {
      Loggeur.log(e);
      return;
    } finally {
      cmd.undo();
    }

    // Reached only when the export finished without an exception.
    FileUtility.open(_destFile);
  }

  protected CmdUpdateLggDoc createCmdUpdateDoc() {
    return new CmdUpdateLggDoc(_doc, _lgg);
  }

  /**
   * Prepares the export table provider for this document and gives the dialog the document's print
   * options; fromDlg reads them back from the document.
   */
  protected void toDlg(BoxSelectPrintDocumentForReport box) {
    TableProviderExport tableProviderExport = Appl.getAppl().getTableProviderExport();
    tableProviderExport.init(_doc);

    box._options = _doc.getPrintOptions();
    box._doc = _doc;
  }

  /** Sets the current date into the print options when the date is displayed.
   */
  protected void fromDlg() {
    PrintOptions printOptions = _doc.getPrintOptions();
    if (printOptions.getDisplayDate()) {
      printOptions.setCurrentDate(new Date());
    }
  }

  /**
   * The dialog is shown only when no print options were set through setPrintOptions; cancelling it
   * sets withoutEffect.
   */
  protected void updatePrintOptions() {

    if (_printOptions == null) {
      BoxSelectPrintDocumentForReport box = getBox();
      toDlg(box);
      if (!box.DoModal()) {
        withoutEffect = true;
        return;
      }
      fromDlg();
      
      //update if some pages has been empty but not computed
      PrintOptions printOptions = _doc.getPrintOptions();
      // Pages that were emptied during the dialog are recomputed before the export uses them.
      printOptions.getPrintOptionPages().computePrintablePages(_doc);
    }
  }

  /**
   * Hook for subclasses; setting withoutEffect here stops the command before the file choice.
   */
  protected void verifyAndCompute() {
  }

  /**
   * The user is asked for a file only when none was given. An empty "Path" option becomes null so
   * the chooser opens without a start path, and leaving the chooser without a file sets
   * withoutEffect.
   */
  protected void selectDestFile() {
    if (_destFile == null) {
      String optionPath = (String) _doc.getDocOptions().getProperty("Path", "Report");
      if (optionPath == null || optionPath.isEmpty()) {
        optionPath = null;
      }
      _destFile = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getCurrentModal(), "pdf", optionPath);
    }
    if (_destFile == null) {
      withoutEffect = true;
    }
  }

  public void setLanguage(String lggcode) {
    _lgg = lggcode;
  }

  public void setReportExtern(boolean isExtern) {
    _externReport = isExtern;
  }

  public void setPrintOptions(PrintOptions printOptions) {
    _printOptions = printOptions;
  }

  public void setDestFile(File destFile) {
    _destFile = destFile;
  }

  public void setPageFormat(PageFormat pageFormat) {
    _pageFormat = pageFormat;
  }

  /**
   * Runs export() of the enclosing command when the thread starts.
   */
  protected class StoppableThreadReport extends StoppableThread {
    /** Method called to launch the stoppable thread
     * @param name Thread name 
     */
    public StoppableThreadReport(String name) {
      super(name);
    }

    /** Method called when the thread starts */
    @Override
    public void run() {
      CmdCreateReport.this.export();
    }

  }

}
