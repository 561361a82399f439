/*
 * Runs the chosen action when a combo box entry is an action, selects the value it gives, then
 * ends the edit. The running flag stops the reselection from starting another action.
 */
package Cvt.Util.Swing.table.editor;

import java.awt.event.ActionEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Cell editor with a combo box whose entries can be actions: choosing one runs it and the value it
 * gives becomes the value of the cell.
 */
public class CvtComboBoxEditorWithActions extends DefaultCellEditor {

    /**
     * Set while an action runs, so the action event caused by reselecting is ignored.
     */
    private boolean _running;

    public CvtComboBoxEditorWithActions(JComboBox cbo) {
        super(cbo);
        cbo.addActionListener(e -> {
            Object item = cbo.getSelectedItem();
            if (!_running && item instanceof CvtComboAction action) {
                _running = true;
                try {
                    action.actionPerformed(new ActionEvent(cbo, ActionEvent.ACTION_PERFORMED, action.getKey()));
                    // Reselecting fires this listener again, and the flag makes that call skip.
                    cbo.setSelectedItem(action.getCellEditorValue());
                } finally {
                    _running = false;
                }
                // Called outside the try, after the flag is cleared.
                stopCellEditing();
            }
        });
    }

    public void setModel(ComboBoxModel model) {
        ((JComboBox) getComponent()).setModel(model);
    }

    public void setEditable(boolean editable) {
        ((JComboBox) getComponent()).setEditable(editable);
    }

    @Override
    public Object getCellEditorValue() {
        Object val = super.getCellEditorValue();
        // An action left as the selected item is replaced by the value it holds, so the cell never
        // stores the action itself.
        return val instanceof CvtComboAction action ? action.getCellEditorValue() : val;
    }
}
