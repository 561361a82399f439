/*
 * Cell editor that shows one shared button for the edited cell. The button is labelled from an
 * Action's name and small icon, or else from the value's text. A click ends the edit, then runs
 * the action if the value is an enabled Action.
 */
package Util.Swing.Table.Editor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor of a cell holding an action: a click on the button runs the action.
 */
public class ButtonEditor extends AbstractCellEditor implements TableCellEditor {

	private final JButton _button = new JButton();
	private Object _value;

	public ButtonEditor() {
		_button.addActionListener(e -> {
			// Editing stops before the action runs, so the table takes back the cell first; the
			// value handed back is the unchanged cell value.
			fireEditingStopped();
			if (_value instanceof Action a && a.isEnabled())
				a.actionPerformed(new ActionEvent(_button, ActionEvent.ACTION_PERFORMED, (String) a.getValue(Action.ACTION_COMMAND_KEY)));
		});
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_value = value;
		if (value instanceof Action a) {
			_button.setText((String) a.getValue(Action.NAME));
			_button.setIcon((Icon) a.getValue(Action.SMALL_ICON));
		} else {
			_button.setText(value == null ? "" : value.toString());
			_button.setIcon(null);
		}
		return _button;
	}

	@Override
	public Object getCellEditorValue() {
		return _value;
	}
}
