/*
 * Edits a text cell through a button. getTableCellEditorComponent loads the cell value into the
 * button, and a click opens a dialog with a wrapping text area. OK stores the text and stops
 * editing, while cancel drops it; the table then reads the stored text through getCellEditorValue.
 * Editing starts only on a double click and is refused when the document of the model's data
 * manager is read only.
 */
package Cvt.Util.Swing;

import Cvt.Res.ResCvt;

import Cvt.TableLog.TableModelWithDataManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor of long texts (descriptions): the text is edited in a dialog with a text area.
 */
public class DialogLogTxtTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final TableModelWithDataManager _model;
    private final String _title;
    private final JButton _button = new JButton();
    private String _value;

    public DialogLogTxtTableCellEditor(TableModelWithDataManager model, String title) {
        _model = model;
        _title = title;
        _button.setHorizontalAlignment(JButton.LEFT);
        // invokeLater lets the click finish before the modal dialog opens.
        _button.addActionListener(e -> SwingUtilities.invokeLater(this::edit));
    }

    private void edit() {
        // A null value opens an empty text area.
        JTextArea area = new JTextArea(_value == null ? "" : _value, 10, 40);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(area);
        scroll.setPreferredSize(new Dimension(400, 200));
        int res = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(_button), scroll, _title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (res == JOptionPane.OK_OPTION) {
            _value = area.getText();
            // Stopping notifies the table's editor listeners, which then read _value through
            // getCellEditorValue, so _value must be set first.
            stopCellEditing();
        } else {
            cancelCellEditing();
        }
    }

    /** Edited on a double click, unless the document is read only. */
    @Override
    public boolean isCellEditable(EventObject e) {
        // Single clicks are refused; key events and other events fall through to the read only
        // check.
        if (e instanceof MouseEvent me && me.getClickCount() < 2) {
            return false;
        }
        // A model with no data manager, or a manager with no document, stays editable.
        return _model.getDataManager() == null || _model.getDataManager().getDoc() == null || !_model.getDataManager().getDoc().isReadOnly();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _value = value == null ? null : value.toString();
        // An empty cell shows the GLOBAL_DOTS resource text so the button still has something to
        // click.
        _button.setText(_value == null ? ResCvt.getString("GLOBAL_DOTS") : _value);
        return _button;
    }

    @Override
    public Object getCellEditorValue() {
        return _value;
    }
}
