/*
 * Dialog panel that edits a table of FormatLogicals rows in a ListOfValueTablePanel. The caller
 * sets the document, args, optional column names, column count, flags and checker provider. The
 * dialog then runs doCreate, copyToCtrl and copyFromCtrl in that order. copyToCtrl wraps the state
 * in a QModelTableEditOneTab, and copyFromCtrl reads the edited rows, columns and count back while
 * collecting commands in a CmdArray. withColIdx adds a leading index column, which shifts the
 * paste start and is subtracted from the column count.
 */
package Wind.Ui.Tables.Editor;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Petri12.Box.QModelTableEditOneTab;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Xml.HtmlTableHandlerForJTableUtils;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;

import java.awt.GridBagConstraints;
import java.util.List;
import java.util.function.Function;

import javax.swing.JTable;

import lombok.Setter;

public class WPanelTabEditor extends BoxDialogEXPanel {

    @Setter private boolean withColumnEdition = true;
    @Setter private boolean withColIdx = true;
    /**
     * Read only in doCreate, so it must be set before the panel is created.
     */
    @Setter private GrifAbstractAction xlsImportAction;
    @Setter private Function<Integer, ValueChecker> checkerProvider;
    private Document _doc;
    private ListOfValueTablePanel _listOfValuesTablePanel;
    private CmdArray _cmds;
    private List<FormatLogicals> _args;
    private List<FormatLogicals> _cols;
    /**
     * Count of data columns, excluding the index column.
     */
    private int _colCount;

    public void setDocument(final Document doc) {
        this._doc = doc;
    }

    public CmdArray getCmdAlreadyDone() {
        return _cmds;
    }

    public List<FormatLogicals> getArgs() {
        return _args;
    }

    public List<FormatLogicals> getCols() {
        return _cols;
    }

    public CvtLong getColCount() {
        return new CvtLong(_colCount);
    }

    public void setArgs(final List<FormatLogicals> args) {
        // Null is rejected only when assertions are enabled.
        assert null != args;
        this._args = args;
    }

    public void setCols(final List<FormatLogicals> cols) {
        this._cols = cols;
    }

    public void setColCount(final CvtLong colCount) {
        this._colCount = colCount.Int();
    }

    @Override
    public void doCreate() {
        _listOfValuesTablePanel = new ListOfValueTablePanel() {

            @Override
            protected HtmlTableHandlerForTableModel createPasteHandler(final JTable table) {
                // The second paste argument is 1 when the index column is shown and 0 otherwise.
                // The table may add rows and columns to fit the pasted data.
                return HtmlTableHandlerForJTableUtils
                        .createPasteHandler(table, new HtmlTablePasteParams(0, WPanelTabEditor.this.withColIdx ? 1 : 0).setAutoAddCol(true).setAutoAddRow(true));
            }
        };
        _listOfValuesTablePanel.setWithIdxCol(withColIdx);
        _listOfValuesTablePanel.setXlsImportAction(this.xlsImportAction);
        _listOfValuesTablePanel.doCreate();
        this.add(_listOfValuesTablePanel, new GBC(0, 0).setWeight(100, 100).setFill(GridBagConstraints.BOTH));
    }

    @Override
    public void copyToCtrl() {
        // A checker provider is installed only if one was set; otherwise the model keeps its own
        // checking.
        final QModelTableEditOneTab model = new QModelTableEditOneTab(_colCount, _args, _cols, withColIdx, -1);
        if (checkerProvider != null) {
            model.setCheckerProvider(checkerProvider);
        }
        _listOfValuesTablePanel.setWithColumnEdition(withColumnEdition);
        _listOfValuesTablePanel.init(model);
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Commits any cell still in edit so its value reaches the model before the model is read.
        _listOfValuesTablePanel.getTable().fireEditingStopped();
        final JTable table = _listOfValuesTablePanel.getTable();
        final QModelTableEditOneTab model = (QModelTableEditOneTab) table.getModel();
        final DataManager mng = _doc.getLogicalManager();
        _cmds = new CmdArray(_doc);
        _args = model.getArgs(table, mng, _cmds, _args);
        // An empty command list becomes null, so getCmdAlreadyDone returns null when nothing was
        // done.
        if (_cmds.sizeOfCmds() == 0) {
            _cmds = null;
        }
        _cols = model.getCols();
        // Four model columns with the index column give three data columns. A count of zero throws
        // after args, cols and cmds have already been replaced.
        _colCount = model.getColumnCount() - (withColIdx ? 1 : 0);
        if (_colCount == 0) {
            throw new DialogException(ResCvt.getString("VERIFY_MISSING_COLUMN"), this);
        }
    }

    @Override
    public void onCancel() {
        _listOfValuesTablePanel.getTable().fireEditingCanceled();
    }

}
