/*
 * Writes a list of SheetModel to disk as one XLSX workbook, as one XLSX workbook per sheet in a
 * directory, or as CSV, through the inner ExportXLSAction. In console mode the action runs
 * directly on the calling thread. Otherwise it runs inside a modal waiting box. Afterwards an I/O
 * failure is reported, a stopped run suppresses opening, and otherwise the file is opened when
 * requested. setFile must be called before firstdo, and the format defaults to XLSX.
 */
package Wind.Cmd;

import Computation.CAExportType;
import Computation.Export.SheetExport.CmdExportSheetModels;
import Computation.Export.SheetExport.SheetModel;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Action.ActionAdapter;
import Util.Action.ActionWithProgress;
import Util.Action.ProgressDisplayer;
import Util.CvtDesktop;
import Util.Export.Csv.CsvTableWriter;
import Util.Export.Excel.XlsWriter;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import lombok.Setter;

/**
 * Commande permettant d'exporter des feuilles dans un fichier Excel ou CSV
 *
 *
 */
public class CmdExportToTableFile extends Command {

    private final ArrayList<SheetModel> sheetModels;
    protected File _file;        // File gére
    protected boolean _openFile; // Si on ouvre le fichier une fois généré
    private CAExportType _tableFileFormat = CAExportType.XLSX;
    @Setter
    private boolean consoleMode = true;

    public CmdExportToTableFile(Document doc, ArrayList<SheetModel> sheetModels, boolean consoleMode) {
        super(doc);
        this.sheetModels = sheetModels;
        this.consoleMode = consoleMode;
    }

    /**
     * The workbook of a sheet in the directory of a multi-workbook export: named after the sheet's
     * title, each character a file name can't hold replaced by "_".
     */
    static File getSheetWorkbook(File dir, String title, String ext) {
        // Example: title "A/B: 1" with ext "xlsx" gives "A_B_ 1.xlsx". Two titles that clean to
        // the same text map to the same file.
        return new File(dir, title.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_") + "." + ext);
    }

    /**
     * methode permettant de definir le fichier {@link File} à sauvegarder
     *
     * @param file
     */
    public void setFile(File file) {
        _file = file;
    }

    /**
     * methode permettant de definir si le fichier doit etre ouvert une fois le traitement terminé
     *
     * @param openFile
     */
    public void setOpenFile(boolean openFile) {
        _openFile = openFile;
    }

    /**
     * Sets the table file format
     *
     * @param format
     */
    public void setTableFileFormat(CAExportType format) {
        _tableFileFormat = format;

    }

    @Override
    public void firstdo() {
        ExportXLSAction exportXLSAction = new ExportXLSAction();

        // The parent depends on the desktop's console mode, not on the consoleMode field.
        Window parent = CvtDesktop.isConsoleMode() ? null : Appl.getAppl().getFrame();

        // Called directly, the action never gets a progress displayer, so _displayer stays null.
        if (consoleMode) {
            exportXLSAction.doAction();
        } else {
            EngineBoxWaiting box = new EngineBoxWaiting(parent);
            box.setDefaultTitle(exportXLSAction.getActionName());
            box.setAction(exportXLSAction);
            box.DoModal();
            box.dispose();
        }


        // Only failures that carry an IOException reach this dialog. A false result with no
        // exception, such as an unsupported format, skips it and goes on.
        if (!exportXLSAction.isResultOK() && exportXLSAction.getException() != null) {
            CvtOptionPane.showMessageDialog(
                    parent,
                    ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR") + " :\n" + exportXLSAction.getException().getMessage(),
                    ResCvt.getString("GLOBAL_ERROR"),
                    JOptionPane.ERROR_MESSAGE);

            return;
        }

        // A run stopped by the user is never opened.
        if (exportXLSAction.isStopped()) {
            _openFile = false;
        }

        if (_openFile) {
            FileUtility.open(_file);
        }
    }

    @Override
    public void undo() {

    }

    @Override
    public void redo() {

    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    /**
     * Runs the actual write for the chosen format. Its I/O exception is kept for firstdo, and the
     * displayer it is given is passed to each writer.
     */
    private class ExportXLSAction extends ActionAdapter implements ActionWithProgress {

        private ProgressDisplayer _displayer;
        private Exception _e;

        public ExportXLSAction() {
            super(ResCvt.getString("DLG_XSL_WAITING_REPORT"));
        }

        @Override
        protected boolean doAction() {

            try {
                switch (_tableFileFormat) {
                    case XLSX: {
                        XlsWriter xlsOut = new XlsWriter(_file);


                        xlsOut.setProgressDisplayer(_displayer);

                        xlsOut.startWorkbook();
                        CmdExportSheetModels cmd = new CmdExportSheetModels(_doc, sheetModels, xlsOut);
                        cmd.firstdo();
                        xlsOut.write(false);

                        break;
                    }
                    case XLSX_MULTI: {

                        // For XLSX_MULTI, _file is the target directory and is created when
                        // missing.
                        if (!_file.exists()) {
                            _file.mkdirs();
                        }

                        // One workbook per sheet inside the target directory
                        for (SheetModel sheetModel : sheetModels) {
                            // The extension comes from the format itself, so each sheet gets its
                            // own workbook named by getSheetWorkbook.
                            File outFile = getSheetWorkbook(_file, sheetModel.getTitle(), _tableFileFormat.getExt());
                            XlsWriter xlsOut = new XlsWriter(outFile);
                            xlsOut.setProgressDisplayer(_displayer);
                            xlsOut.startWorkbook();
                            CmdExportSheetModels cmd = new CmdExportSheetModels(_doc, List.of(sheetModel), xlsOut);
                            cmd.firstdo();
                            xlsOut.write(false);
                        }

                        break;
                    }
                    case CSV: {
                        // _file is created as a directory when absent before it is handed to the
                        // CSV writer.
                        if (!_file.exists()) {
                            //Check if directory exist
                            _file.mkdirs();
                        }
                        CsvTableWriter csvOut = new CsvTableWriter(_file);

                        //Set the progress displayer
                        csvOut.setProgressDisplayer(_displayer);

                        CmdExportSheetModels cmd = new CmdExportSheetModels(_doc, sheetModels, csvOut);
                        cmd.firstdo();


                        break;
                    }
                    // Formats not listed fail without an exception being recorded.
                    default:
                        return false;
                }

            } catch (IOException e) {
                Loggeur.log(e);
                _e = e;
                return false;
            }

            return true;
        }

        @Override
        public void setProgressDisplayer(ProgressDisplayer displayer) {
            _displayer = displayer;
        }

        public Exception getException() {
            return _e;
        }
    }
}
