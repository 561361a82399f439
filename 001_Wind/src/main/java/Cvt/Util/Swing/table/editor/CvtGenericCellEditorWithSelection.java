package Cvt.Util.Swing.table.editor;

import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.GrifException;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;

/**
 * Cell editor of values of a class typed as text (numbers...): the text typed is read as a value
 * of the class; the edition goes on while it is not a valid value.
 */
public class CvtGenericCellEditorWithSelection extends CvtStringCellEditorWithSelection {

    private final Class<?> _class;
    private Object _value;
    private int _editingRow = -1;

    public CvtGenericCellEditorWithSelection(Class<?> colClass) {
        _class = colClass;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _editingRow = table.convertRowIndexToModel(row);
        getJTextField().setBorder(BorderFactory.createLineBorder(Color.BLACK));
        return super.getTableCellEditorComponent(table, value == null ? null : value.toString(), isSelected, row, column);
    }

    /**
     * @param value value typed
     * @param editingRow model index of the row edited
     * @return true if the value can be given to the cell
     */
    protected boolean isValid(Object value, int editingRow) {
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        try {
            _value = CvtJXTable.convertStringToModelObject(getJTextField().getText(), _class);
        } catch (GrifException e) {
            getJTextField().setBorder(BorderFactory.createLineBorder(Color.RED));
            return false;
        }
        if (!isValid(_value, _editingRow)) {
            getJTextField().setBorder(BorderFactory.createLineBorder(Color.RED));
            return false;
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return _value;
    }
}
