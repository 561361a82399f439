package Util.Swing.Table.Renderer;

import Util.EnumWithDesc;

import javax.swing.JTable;

/**
 * Renderer of list values: their description (EnumWithDesc), else their text.
 */
public class EnumTableCellRenderer extends CvtTableCellRendererDisableable {

	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof EnumWithDesc e)
			return e.getDesc();
		return super.getText(table, value, isSelected, hasFocus, row, column);
	}
}
