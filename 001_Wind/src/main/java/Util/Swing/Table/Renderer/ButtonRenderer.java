/*
 * Draws a cell as a button labelled from an Action, or from the value's text.
 */
package Util.Swing.Table.Renderer;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of a cell holding an action: a button with its name and icon.
 */
public class ButtonRenderer extends JButton implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		if (value instanceof Action a) {
			setText((String) a.getValue(Action.NAME));
			setIcon((Icon) a.getValue(Action.SMALL_ICON));
			setEnabled(a.isEnabled());
		} else {
			// One button serves every cell, so a non-Action value clears the icon and re-enables
			// the button; otherwise the previous cell's state would remain.
			setText(value == null ? "" : value.toString());
			setIcon(null);
			setEnabled(true);
		}
		return this;
	}
}
