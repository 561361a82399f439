package Util.Swing.Table.Renderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renderer showing the cells that can not be edited (or of a disabled table) as disabled.
 */
public class CvtTableCellRendererDisableable extends CvtTableCellRenderer {

	/** True to show nothing in the cells that can not be edited: false by default. */
	protected boolean hideValueIfDisable(JTable table, int row, int col) {
		return false;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!table.isCellEditable(row, column) && hideValueIfDisable(table, row, column)) {
			setText("");
			setToolTipText(null);
		}
		return c;
	}

	@Override
	protected void setPersonalisedComponent(JTable table, Component component, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		component.setEnabled(table.isEnabled() && table.isCellEditable(row, column));
	}
}
