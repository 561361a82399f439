/*
 * Dialog panel that edits a list of FormatLogicals as a table, using ListOfValueTablePanel for
 * display and QModelTableEditOneTab as the model. doCreate builds the table panel; copyToCtrl
 * builds a fresh model from _args, _cols and _colCount together with the configured providers;
 * copyFromCtrl commits any pending edit, then reads args, names and column count back into the
 * fields. The flags and providers are read in doCreate and copyToCtrl, so they must be set before
 * those calls, and setDocument must come before copyFromCtrl or getModelArgs.
 */
package Petri12.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.Table.JTable2ITableWrapper;
import Util.Table.TableCell;
import Util.Xml.HtmlTableHandlerForJTableUtils;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;

import java.util.List;
import java.util.function.Function;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import lombok.Setter;

public class QPanelTabEditor extends BoxDialogEXPanel {
    @Setter private boolean withColumnEdition=true;
    @Setter private boolean withColIdx=true;
    @Setter private GrifAbstractAction xlsImportAction;
    @Setter private Function<Integer, ValueChecker> checkerProvider;
    @Setter private Function<Integer, String>  headerNameProvider;
    @Setter private Function<Integer, String>  headerTooltipProvider;
    @Setter private Object defaultValue;

    private Document _doc;
    private ListOfValueTablePanel _listOfValuesTablePanel;
    private CmdArray        _cmds;

    private List< FormatLogicals > _args;
    private List< FormatLogicals > _cols;

    /**
     * Counts data columns only; the row-number column is never included.
     */
    private int _colCount;

    public void setDocument(Document doc) {
        _doc = doc;
    }

    public CmdArray getCmdAlreadyDone() {
        return _cmds;
    }

    public List< FormatLogicals> getArgs() {
        return _args;
    }

    public List< FormatLogicals> getCols() {
        return _cols;
    }
    public CvtLong getColCount() {
        return new CvtLong(_colCount);
    }

    public void setArgs( List< FormatLogicals> args) {
        assert(args!=null);
        _args = args;
    }
    public void setCols( List< FormatLogicals > cols) {
        _cols = cols;
    }
    public void setColCount(CvtLong colCount) {
        _colCount = colCount.Int();
    }

    /**
     * Each pasted cell's text passes through here before it reaches the table, so subclasses can
     * rewrite it; by default the text is returned unchanged.
     */
    protected String modifyValueOnPast(String value) {
        return value;
    }

    @Override
    public void doCreate() {
        _listOfValuesTablePanel = new ListOfValueTablePanel() {
             @Override
             protected HtmlTableHandlerForTableModel createPasteHandler(JTable table) {
                // The second offset is 1 when the index column is shown and 0 otherwise, matching
                // the model's first data column. Columns are added automatically on paste only
                // when column editing is allowed, while rows are always added.
                HtmlTableHandlerForTableModel pasteHandler = new HtmlTableHandlerForTableModel(
                        new JTable2ITableWrapper( table), new HtmlTablePasteParams(0, QPanelTabEditor.this.withColIdx ? 1:0).setAutoAddCol(QPanelTabEditor.this.withColumnEdition).setAutoAddRow(true)) {

                    @Override
                    protected String getValueOnCell(TableCell cell) {
                        return QPanelTabEditor.this.modifyValueOnPast(cell.getValue());
                    }
                };
                HtmlTableHandlerForJTableUtils.configureConverter( pasteHandler, table);
                return pasteHandler;
            }
        };
        _listOfValuesTablePanel.setWithIdxCol(withColIdx);
        _listOfValuesTablePanel.setXlsImportAction(xlsImportAction);
        _listOfValuesTablePanel.doCreate();

        add(_listOfValuesTablePanel, new GBC(0,0).setWeight(100, 100).setFill(GBC.BOTH));
    }

    @Override
    public void copyToCtrl() {
        // A new model is built on every call; -1 is passed as limitRows. The listener is attached
        // after init, so every later edit reaches actionOnEdit.
        QModelTableEditOneTab model = new QModelTableEditOneTab(_colCount, _args, _cols, withColIdx, -1);
        model.setCheckerProvider(checkerProvider);
        model.setHeaderNameProvider(headerNameProvider);
        model.setHeaderTooltipProvider(headerTooltipProvider);
        _listOfValuesTablePanel.setWithColumnEdition(withColumnEdition);
        _listOfValuesTablePanel.setDefaultValue(defaultValue);
        _listOfValuesTablePanel.init(model);
        model.addTableModelListener(this::actionOnEdit);
    }
    @Override
    public void copyFromCtrl() throws DialogException {
        // Stopping the editor writes any value still being typed into the model before it is read.
        _listOfValuesTablePanel.getTable().fireEditingStopped();
        // verify all values
        JTable table = _listOfValuesTablePanel.getTable();
        QModelTableEditOneTab model = (QModelTableEditOneTab)table.getModel();
        DataManager mng = _doc.getLogicalManager();
        _cmds = new CmdArray(_doc);

        // The four-argument getArgs runs without per-value checks, and _cmds is reset to null when
        // no commands were recorded.
        _args = model.getArgs(table, mng , _cmds , _args);
        if ( _cmds.sizeOfCmds() == 0) _cmds = null;
        _cols = model.getCols();
        // For example, 4 model columns with the index column give 3 data columns. Zero data
        // columns raises the missing-column dialog, after _args and _cols have already been
        // replaced.
        _colCount= model.getColumnCount() - (withColIdx ? 1:0);
        if ( _colCount == 0) {
            throw new DialogException(ResCvt.getString("VERIFY_MISSING_COLUMN"), this);
        }
    }

    /**
     * Reads the current grid without changing any field; any exception, including a rejected
     * empty-cell gap, gives null.
     */
    public List<FormatLogicals> getModelArgs() {
        JTable table = _listOfValuesTablePanel.getTable();
        QModelTableEditOneTab model = (QModelTableEditOneTab)table.getModel();
        DataManager mng = _doc.getLogicalManager();
        CmdArray cmds = new CmdArray(mng.getDoc());
        try {
            return model.getArgs(table, mng , cmds , _args, false);
        } catch (Exception e) {
            return null;
        }
    }

    
    /**
     * Called after every change to the table model; the empty body lets subclasses react to edits.
     */
    public void actionOnEdit(TableModelEvent e) {

    }

    @Override
    public void onCancel() {
        // Cancelling discards any cell edit still in progress instead of writing it to the model.
        _listOfValuesTablePanel.getTable().fireEditingCanceled();
    }

}
