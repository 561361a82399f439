package Wind.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Export.ExportOptions;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import Wind.Doc.WDoc;
import Wind.Export.ExportFormat;
import Wind.Export.WBoxSelectExportDocument;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Cursor;
import java.awt.Window;
import java.io.File;

import lombok.NonNull;

/**
 * Command that allows to import log form :
 * <ul>
 *     <li>creation of log form if logical is null</li>
 *     <li>update of log form if logical is not null</li>
 * </ul>
 *
 */
public class CmdImportLogForm extends Command {

    /**
     * Cached in the same way as the export dialog. It is rebuilt on a refresh-code change or a new
     * modal parent.
     */
    private static WBoxSelectExportDocument __dlg;
    private static int __codeRefresh = -1;
    private Logical _log;
    private int dataType;
    private CmdArray _cmds;
    private File _file = null;
    private ExportOptions exportOptions;

    /**
     * WARNING : Import will force data type with the logical type
     * @param doc
     * @param log
     */
    public CmdImportLogForm(Document doc, @NonNull Logical log) {
        super(doc);
        this._log = log;
        // The form's own type always wins over any other type.
        this.dataType = log.getDataType();
        _cmds = new CmdArray(doc);
    }


    /**
     * With no logical, the import creates a new form of dataType.
     */
    public CmdImportLogForm(Document doc, int dataType) {
        super(doc);
        this._log =null;
        this.dataType = dataType;
        _cmds = new CmdArray(doc);
    }

    public void setFile(File file) {
        _file = file;
    }

    private WBoxSelectExportDocument getBox() {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();
        if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal) {
            __dlg = WBoxSelectExportDocument.create(currentModal, false, true);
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
        // The format dialog and the chooser appear only when no file was set. A preset file is
        // read with the format already stored in the document.
        if (_file == null) {
            if(!box.DoModal()){
                onCancel();
                return;
            }
            _file = getFile(appl);
        }

        if (_file == null) {
            onCancel();
            return;
        }

        try {
            appl.setApplCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            doImport();
        } catch (Exception e) {
            CvtOptionPane.showMessageDialog(appl.getCurrentWindowFocusOwner(), e.getMessage());
            Loggeur.log(e);
            onCancel();
            return;
        } finally {
            Appl.getAppl().setApplCursor(Cursor.getDefaultCursor());
        }

        refresh(false);
    }

    public void doImport() {
        //Get document export option
        exportOptions = ((WDoc) _doc).getExportOptions();

        GRIFMessages msgs = new GRIFMessages();
        Command cmdImport = ImportFromRawDataUtil.getImportCmd (_log, dataType, _doc.getAppl(), _doc, _file, exportOptions.getExportFormat(), msgs);
        // Only an import without errors is kept, so undo, redo and noEffect see it.
        if(!  msgs.containsErrors()) {
            //If there is no errors, import is done : register this command
            _cmds.add(cmdImport);
        } else {
            //Display error messages
            GRIFMessagesBox.showMessages(getBox(), msgs);
            //Cancel import
            cmdImport.undo();
            withoutEffect = true;
        }
    }

    /**
     * Unlike the export, there is no table provider state to discard here.
     */
    private void onCancel() {
        withoutEffect = true;
    }

    protected void toDlg(WBoxSelectExportDocument box) {
        box.exportOptions = ((WDoc) _doc).getExportOptions();
        box._doc = _doc;
    }

    /**
     * methode permettant de demander le path {@link File} du fichier à importer
     *
     * @param appl
     * @return the selected file, or null if none was selected
     */
    protected File getFile(Appl appl) {
        //Get document export option
        ExportFormat exportFormat = ((WDoc) _doc).getExportOptions().getExportFormat();

        //Get the method to get the imported file
        File select = exportFormat.getFileImportProvider().apply(appl);
        if (select != null) {
            //We define current path on menu File
            appl.setCurrentPath(select.getPath());
            return select;
        }
        return null;
    }

    /**
     * Undo and redo replay the registered import and mark the document modified both ways.
     */
    @Override
    public void undo() {
        _cmds.undo();
        getDoc().setModified(true);
    }

    @Override
    public void redo() {
        _cmds.redo();
        getDoc().setModified(true);
    }

    @Override
    public boolean isUndoable() {
        return _cmds.isUndoable();
    }

    /**
     * True when no import command was registered, as after errors or cancellation.
     */
    @Override
    public boolean noEffect() {
        return _cmds.noEffect();
    }
}
