/*
 * Dialog-based table cell editor that edits a tab profile in a QBoxEditOneTabProfil. The cell
 * value comes in one of two shapes. It is either a bare List of argument rows, whose column names
 * and count come from the logical's "colnames" and "colcount" properties, or a Map holding "Args",
 * "colnames" and "colcount". initialiseDialogBox remembers which shape arrived, and
 * retrieveObjectFromDialogBox returns the same shape. The inner dialog subclass passes cancel and
 * a successful copy on to fireEditionCanceled and fireEditionStopped, which ends the edit cycle.
 */
package Wind.Ui.Tables.Editor;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petri12.Box.QBoxEditOneTabProfil;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;

import java.awt.Window;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JDialog;

public class WLogTabCellEditorProfil extends DialogLogTableCellEditor {

    /**
     * Passed to the dialog on every initialisation to allow or forbid column edition.
     */
    protected boolean _withcoledition;
    /**
     * Value given to the last initialiseDialogBox; its type decides whether the result is a List
     * or a Map.
     */
    protected Object _modelValue;

    public WLogTabCellEditorProfil(final TableModelWithDataManager tablemodel,
                                   final boolean withcoledition) {
        super(tablemodel);
        this._withcoledition = withcoledition;
    }

    @Override
    protected void initialiseDialogBox(final Object value, final Logical logical) {
        this._modelValue = value;
        final List<FormatLogicals> args;
        final List<FormatLogicals> cols;
        final CvtLong colCount;
        // Any value that is not a List is cast to a Map, so another type throws
        // ClassCastException.
        if(_modelValue instanceof List) {
            args = (List<FormatLogicals>) _modelValue;
            cols = (List<FormatLogicals>) logical.getProperty("colnames");
            colCount = (CvtLong) logical.getProperty("colcount");
        } else {
            final Map<String, Object> map = (Map<String, Object>) _modelValue;
            args = (List<FormatLogicals>) map.get("Args");
            cols = (List<FormatLogicals>) map.get("colnames");
            colCount = (CvtLong) map.get("colcount");
        }
        final QBoxEditOneTabProfil dlg = (QBoxEditOneTabProfil) _dlg;
        dlg.headerPanelVisible(false);
        dlg.setStepsPanelVisible(false);
        dlg.setWithColumnEdition(_withcoledition);

        // clones must be done
        dlg.setArgs(args.stream()
                .map(FormatLogicals::clone)
                .collect(Collectors.toList()));
        // Column names may be null, and null is then passed on. Otherwise the dialog gets a new
        // list of cloned elements rather than the model's own list, as with the args above.
        List<FormatLogicals> newClonedCols = null;
        if (cols != null) {
            newClonedCols = cols.stream()
                    .map(FormatLogicals::clone)
                    .collect(Collectors.toList());
        }
        dlg.setCols(newClonedCols);
        dlg.setColCount(colCount);
        dlg.setLog(logical);
        dlg.setMng(logical.getDoc().getLogicalManager());
    }

    @Override
    protected JDialog createBox(final Window win) {
        return new QBoxEditOneTabForEditor(win);
    }

    @Override
    protected Object retrieveObjectFromDialogBox() {
        final QBoxEditOneTabProfil dlg = (QBoxEditOneTabProfil) _dlg;
        List<FormatLogicals> args = dlg.getArgs();
        TableCellEditorHelper.getInstance().storeCommands(args, dlg.getCmdAlreadyDone());
        // A bare list in gives a bare list out, so edits to column names and count are not
        // returned in that case.
        if(_modelValue instanceof List)
            return args;
        final Map<String, Object> map = new HashMap<>();
        map.put("Args", args);
        map.put("colcount", dlg.getColCount());
        map.put("colnames", dlg.getCols());
        return map;
    }

    class QBoxEditOneTabForEditor extends QBoxEditOneTabProfil {

        public QBoxEditOneTabForEditor(final Window parent) {
            super(parent);
        }

        @Override
        protected void onCancel() {
            super.onCancel();
            // Notifies after the base class has handled the cancel, so listeners learn that the
            // edit ended without a value.
            WLogTabCellEditorProfil.this.fireEditionCanceled();
        }

        @Override
        protected void copyFromCtrl() throws DialogException {
            super.copyFromCtrl();
            // Reached only when super.copyFromCtrl did not throw a DialogException, so invalid
            // input fires no stop event.
            WLogTabCellEditorProfil.this.fireEditionStopped();
        }
    }

}
