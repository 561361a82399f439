/*
 * Builds two table actions that work only when the table's model is a DefaultTableModel: one
 * inserts an empty row after the selection, the other deletes the selected rows. The table is
 * fetched from the supplier each time an action runs, so the actions follow whatever table the
 * supplier returns at that moment.
 */
package Cvt.Util.Swing.table;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResIcon;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.table.DefaultTableModel;

/**
 * Add and remove actions of the rows of a table whose model is a DefaultTableModel.
 */
public class CvtJXTablePanelSimpleActions {

    /**
     * Read on every action run rather than once in the constructor.
     */
    private final Supplier<CvtJXTable> _table;

    public CvtJXTablePanelSimpleActions(Supplier<CvtJXTable> table) {
        _table = table;
    }

    /** @return the action adding an empty row after the selection (or at the end) */
    public GrifAbstractAction createAddRowAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                CvtJXTable table = _table.get();
                // With any other model class the action does nothing.
                if (table.getModel() instanceof DefaultTableModel model) {
                    table.fireEditingStopped();
                    int sel = table.getSelectedRowInModel();
                    // The row goes after the selected model row, or is appended when nothing is
                    // selected: selected row 2 gives index 3, and no selection in a 5-row model
                    // gives index 5.
                    int idx = sel < 0 ? model.getRowCount() : sel + 1;
                    model.insertRow(idx, new Object[model.getColumnCount()]);
                    // The new row's model index is converted to its view position, which can
                    // differ once the table is sorted or filtered, before it is selected.
                    int view = table.convertRowIndexToView(idx);
                    table.changeSelection(view, 0, false, false);
                }
            }
        };
    }

    /** @return the action removing the selected rows */
    public GrifAbstractAction createDelRowAction() {
        return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                CvtJXTable table = _table.get();
                if (table.getModel() instanceof DefaultTableModel model) {
                    // Cancels the current edit before rows are removed beneath it.
                    table.fireEditingCanceled();
                    int[] rows = CvtJXTable.getSelectedRowsInModel(table);
                    // Rows are removed from the highest index down, so each removal leaves the
                    // lower indexes still to remove unchanged: for rows {1, 3}, row 3 goes first,
                    // then row 1.
                    java.util.Arrays.sort(rows);
                    for (int i = rows.length - 1; i >= 0; i--) {
                        model.removeRow(rows[i]);
                    }
                }
            }
        };
    }
}
