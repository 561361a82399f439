package Cvt.Util.Swing.table.editor;

import Util.Swing.CvtJTextField;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Cell editor of texts: the text of the cell is selected when the edition starts, so typing
 * replaces it.
 */
public class CvtStringCellEditorWithSelection extends DefaultCellEditor {

    public CvtStringCellEditorWithSelection() {
        super(new CvtJTextField());
        setClickCountToStart(2);
    }

    public CvtJTextField getJTextField() {
        return (CvtJTextField) getComponent();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        SwingUtilities.invokeLater(() -> getJTextField().selectAll());
        return comp;
    }
}
