/*
 * Exports one logical record and its related records as a multi-sheet table file. The sheets are a
 * settings sheet and the record's own table filtered down to that record. Records that implement
 * WithFailure add vendor, preventive maintenance and failure mode sheets, and WTG templates add a
 * power curve sheet. firstdo needs a WDoc; it fills the shared export dialog, shows it unless the
 * default format is forced, gets a target file, then runs export under a wait cursor. export hands
 * the collected sheets to a CmdExportToTableFile kept in _cmds, which writes the file. Every
 * cancel or failure goes through onCancel.
 */
package Wind.Cmd;

import Computation.Export.SheetExport.SheetModel;
import Computation.Export.SheetExport.SheetTableModel;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Export.ExportOptions;
import Cvt.Export.Pdf.TableProviderExport;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Petri12.Doc.QLogTab;

import Util.CvtDesktop;
import Util.Export.Excel.XlsxTemplateCopier;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Time.DateTimeUtility;

import Wind.Doc.WDoc;
import Wind.Export.ExportFormat;
import Wind.Export.WBoxSelectExportDocument;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WithFailure;

import java.awt.Cursor;
import java.awt.Window;
import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.function.Predicate;

import javax.swing.RowFilter;
import javax.swing.table.DefaultTableModel;

import lombok.Setter;

/**
 * Command manage the export of a log form with its sub sheets as a table file
 *
 */
public class CmdExportLogForm extends Command {

    /**
     * Public, static and not final, so any code can change the power curve sheet title for every
     * later export.
     */
    public static String POWER_CURVE_SHEET_NAME = "Power curve";

    /**
     * One dialog is cached for all instances; __codeRefresh keeps the application's refresh code
     * from when that dialog was built.
     */
    private static WBoxSelectExportDocument __dlg;
    private static int __codeRefresh = -1;
    private Logical _log;
    private CmdArray _cmds;
    private File _file = null;
    private ExportOptions exportOptions;
    /**
     * Also passed to the inner CmdExportToTableFile as its open flag, besides the open done at the
     * end of firstdo.
     */
    @Setter
    private boolean openAfter = true;
    /**
     * When true, the dialog is filled but never shown, so the document's current export options
     * are used as they stand.
     */
    @Setter
    private boolean useDefaultFormat = false;
    @Setter
    private boolean consoleMode = CvtDesktop.isConsoleMode();

    public CmdExportLogForm(Document doc, Logical log) {
        super(doc);
        _log = log;
        _cmds = new CmdArray(doc);
    }

    public void setFile(File file) {
        _file = file;
    }

    private WBoxSelectExportDocument getBox() {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();
        // The cached dialog is rebuilt when none exists, when the application refresh code has
        // changed, or when its parent is no longer the current modal window.
        if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal) {
            __dlg = WBoxSelectExportDocument.create(currentModal, false, false);
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    @Override
    public void firstdo() {

        if (!(_doc instanceof WDoc)) {
            onCancel();
            return;
        }
        final Appl appl = _doc.getAppl();

        WBoxSelectExportDocument box = getBox();
        toDlg(box);
        // Short-circuit: with useDefaultFormat set, DoModal is never called and the export goes
        // ahead.
        if (!useDefaultFormat && !box.DoModal()) {
            onCancel();
            return;
        }
        // A file given through setFile skips the file chooser.
        if (_file == null) {
            _file = getFile(appl);
        }
        if (_file == null) {
            onCancel();
            return;
        }

        try {
            // The finally block resets the cursor on every path, including the early return from
            // the catch.
            appl.setApplCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            export();
        } catch (Exception e) {
            CvtOptionPane.showMessageDialog(appl.getCurrentWindowFocusOwner(), e.getMessage());
            Loggeur.log(e);
            onCancel();
            return;
        } finally {
            Appl.getAppl().setApplCursor(Cursor.getDefaultCursor());
        }

        if (openAfter) {
            FileUtility.open(_file);
        }

        // Reached only after a successful export.
        refresh(false);
        _doc.setModified(true);
    }

    /**
     * Requires _doc to be a WDoc (the cast throws otherwise) and _file to be set, because both are
     * read here without checks. Sheet order: Settings, the record's own type, then vendors (620),
     * preventive maintenances (609), failure modes (608) and the power curve.
     */
    public void export() {
        ArrayList<SheetModel> sheetModels = new ArrayList<>();
        XlsxTemplateCopier xlsxTemplateCopier = new XlsxTemplateCopier();
        //Get document export option
        exportOptions = ((WDoc) _doc).getExportOptions();

        TableProviderExport tableProviderExport = Appl.getAppl().getTableProviderExport();

        // Added first, so the settings sheet comes before every data sheet.
        sheetModels.add(createSettingsTable());

        // Create the log table sheet
        sheetModels.add(createFilteredSheetModel(
                _doc,
                tableProviderExport,
                _log.getDataType(),
                (log) -> _log.equals(log)
        ));


        // A vendor row is kept when any failure mode or preventive maintenance of this record
        // links it through "needVendor"; null links never match.
        if (_log instanceof WithFailure withFailure) {
            // Vendors used by the failure modes and preventive maintenances
            sheetModels.add(createFilteredSheetModel(
                    _doc,
                    tableProviderExport,
                    620,
                    (log) -> withFailure.getFailureModes()
                                        .stream().anyMatch(wLogFailureMode -> {
                                            Logical logical = wLogFailureMode.getLogicalUsed("needVendor");
                                            return logical != null && logical.equals(log);
                                        }) ||
                            withFailure.getPreventiveMaintenances()
                                       .stream().anyMatch(wLogPreventiveMaintenance -> {
                                           Logical logical = wLogPreventiveMaintenance.getLogicalUsed("needVendor");
                                           return logical != null && logical.equals(log);
                                       })
            ));
            // Preventive maintenances
            sheetModels.add(createFilteredSheetModel(
                    _doc,
                    tableProviderExport,
                    609,
                    (log) -> withFailure.getPreventiveMaintenances().contains(log)
            ));
            // Failure modes
            sheetModels.add(createFilteredSheetModel(
                    _doc,
                    tableProviderExport,
                    608,
                    (log) -> withFailure.getFailureModes().contains(log)
            ));
        }
        // The power curve sheet is added only for a WTG template whose curve is not null.
        if (_log instanceof WLogWTGTemplate wLogWTGTemplate) {
            QLogTab powerCurve = wLogWTGTemplate.getPowerCurve();
            if(powerCurve != null){
                // Each cell is converted by parsing its toString as a double, so a non-numeric
                // cell throws and aborts the whole export.
                sheetModels.add(new SheetTableModel(
                        new CvtJXTable(powerCurve.getTableModel((coldIdx, value) -> Double.parseDouble(value.toString()))),
                        POWER_CURVE_SHEET_NAME
                ));
            }
        }


        // The command is stored in _cmds, takes its format from the document's export options, and
        // writes synchronously in firstdo.
        CmdExportToTableFile cmd = new CmdExportToTableFile(_doc, sheetModels, consoleMode);
        _cmds.add(cmd);

        cmd.setTableFileFormat(exportOptions.getExportFormat().getCaExportType());
        cmd.setFile(_file);
        cmd.setOpenFile(openAfter);
        cmd.firstdo();

        // Runs only after the inner write returns; an exception skips it.
        xlsxTemplateCopier.clearCache();
    }

    /**
     * Builds the table for dataType from the provider, then filters its rows. Each model row is
     * mapped back to its Logical and kept only when the predicate accepts it. The sheet is titled
     * with the localized type name. The _doc parameter shadows the field.
     */
    private SheetTableModel createFilteredSheetModel(Document _doc, TableProviderExport tableProviderExport, int dataType, Predicate<Logical> predicate) {
        LogTypeDefine logTypeDefine = _doc.getLogicalManager().getLogTypeDefine(dataType);


        CvtJXTable table = tableProviderExport.createTable(_doc, dataType);
        CvtJXTableColumnFilter columnFilter = new CvtJXTableColumnFilter(table.getModel(), false);
        table.setColumnFilter(columnFilter);

        table.setDevRowFilter(new RowFilter<ModelTableLogDocListener, Integer>() {
            @Override
            public boolean include(Entry<? extends ModelTableLogDocListener, ? extends Integer> entry) {
                // The entry identifier is the model row index used to look up the row's Logical.
                Logical o = entry.getModel().getLogical(entry.getIdentifier());
                return predicate.test(o);
            }
        });

        return new SheetTableModel(table, ResCvt.getString(logTypeDefine.getTypeNameKey()));
    }

    /**
     * Builds a two-column Setting/Value table with four rows: export time, source file name,
     * target display name and localized target type name.
     */
    private SheetTableModel createSettingsTable() {
        CvtJXTable table = new CvtJXTable();
        DefaultTableModel model = new DefaultTableModel();
        model.addColumn("Setting");
        model.addColumn("Value");
        model.addRow(new Object[]{
                "Export date",
                DateTimeUtility.getStrFromDateTime(LocalDateTime.now())

        });
        model.addRow(new Object[]{
                "File source",
                _doc.getFileName()

        });

        LogTypeDefine logTypeDefine = _doc.getLogicalManager().getLogTypeDefine(_log.getDataType());
        model.addRow(new Object[]{
                "Targeted data",
                _log.getDisplayedName()

        });
        model.addRow(new Object[]{
                "Targeted data type",
                ResCvt.getString(logTypeDefine.getTypeNameKey())

        });


        table.setModel(model);
        return new SheetTableModel(table, "Settings");
    }

    /**
     * Marks the command as without effect and calls trash on the application's table provider, the
     * one toDlg called init on.
     */
    private void onCancel() {
        withoutEffect = true;
        TableProviderExport tableProviderExport = Appl.getAppl().getTableProviderExport();
        tableProviderExport.trash();
    }

    @Override
    public void undo() {

    }

    @Override
    public void redo() {

    }

    /**
     * Not undoable; undo and redo do nothing.
     */
    @Override
    public boolean isUndoable() {
        return false;
    }

    /**
     * Calls init on the shared table provider before the dialog or export uses it; onCancel later
     * calls trash on it.
     */
    protected void toDlg(WBoxSelectExportDocument box) {
        TableProviderExport tableProviderExport = Appl.getAppl().getTableProviderExport();
        tableProviderExport.init(_doc);

        box.exportOptions = ((WDoc) _doc).getExportOptions();
        box._doc = _doc;
    }

    /**
     * method able to select the file on the disk to export data
     *
     * @param appl
     * @return the selected file, or null if none was selected
     */
    protected File getFile(Appl appl) {
        //Get document export option
        ExportFormat exportFormat = ((WDoc) _doc).getExportOptions().getExportFormat();

        //Get the method to get the exported file
        File select = exportFormat.getFileExportProvider().apply(appl);
        // The chosen path becomes the application's current path; a null choice leaves it
        // unchanged.
        if (select != null) {
            //We define current path on menu File
            appl.setCurrentPath(select.getPath());
            return select;
        }
        return null;
    }
}
