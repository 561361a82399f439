package Util.Swing.Table.Renderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Check box renderer shown disabled in the cells that can not be edited; its export writes true or
 * false.
 */
public class BooleanRendererDisableable extends BooleanRenderer implements CvtTableCellRendererExportable {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		c.setEnabled(table.isEnabled() && table.isCellEditable(row, column));
		return c;
	}
}
