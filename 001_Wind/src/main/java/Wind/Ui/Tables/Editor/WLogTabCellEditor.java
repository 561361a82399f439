/*
 * Dialog-based table cell editor for a tabular logical. createBox builds a
 * DefaultBoxDialogExEditor around a QPanelTabEditor. initialiseDialogBox loads the cell value, the
 * logical's document and its column count into that panel, and retrieveObjectFromDialogBox reads
 * the edited argument list back. Both hooks cast the inherited _dlg to the dialog made in
 * createBox, so they depend on createBox having built it.
 */
package Wind.Ui.Tables.Editor;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Check.ComposedValueChecker;
import Cvt.Check.ValueChecker;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petri.Doc.PLogTab;

import Petri12.Box.QPanelTabEditor;

import Util.Bean.CvtLong;

import Wind.Doc.WValueChecker;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;

public class WLogTabCellEditor extends DialogLogTableCellEditor {

    public WLogTabCellEditor(final TableModelWithDataManager tablemodel) {
        super(tablemodel);
    }

    @Override
    protected void initialiseDialogBox(final Object value, final Logical logical) {
        final DefaultBoxDialogEx dlg = (DefaultBoxDialogEx) _dlg;
        final QPanelTabEditor panel = (QPanelTabEditor) dlg.getPanel();
        panel.setDocument(logical.getDoc());
        panel.setWithColumnEdition(false);
        panel.setXlsImportAction(null);
        panel.setWithColIdx(false);
        // The first model column is checked as a required date-time, and every other column as a
        // required double.
        panel.setCheckerProvider(modelColIdx -> modelColIdx == 0
                ? new ComposedValueChecker(ValueChecker.requiredChecker, WValueChecker.datetimeChecker)
                : new ComposedValueChecker(ValueChecker.requiredChecker, ValueChecker.doubleChecker));
        // The cell value must be a List of FormatLogicals and the logical a PLogTab; otherwise
        // these casts throw ClassCastException.
        panel.setArgs((List<FormatLogicals>) value);
        panel.setColCount(new CvtLong(((PLogTab) logical).getColumnCount()));
    }

    @Override
    protected JDialog createBox(final Window win) {
        final QPanelTabEditor panel = new QPanelTabEditor();
        return new DefaultBoxDialogExEditor(win, panel, this);
    }

    @Override
    protected Object retrieveObjectFromDialogBox() {
        final DefaultBoxDialogEx dlg = (DefaultBoxDialogEx) _dlg;
        final QPanelTabEditor panel = (QPanelTabEditor) dlg.getPanel();
        final List<FormatLogicals> args = panel.getArgs();
        // Commands the panel already ran are handed, together with the edited args, to the shared
        // TableCellEditorHelper instance.
        TableCellEditorHelper.getInstance().storeCommands(args, panel.getCmdAlreadyDone());
        return args;
    }
}
