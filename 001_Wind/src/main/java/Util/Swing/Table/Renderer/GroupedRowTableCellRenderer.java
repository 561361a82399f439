package Util.Swing.Table.Renderer;

import Util.Swing.Table.GroupedModel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renderer of a table whose model groups its rows (GroupedModel): the rows of a group share their
 * background, and a grouped column shows its value on the first row of the group only.
 */
public class GroupedRowTableCellRenderer extends CvtTableCellRenderer {

	private final CvtTableCellRenderer _delegate;

	public GroupedRowTableCellRenderer(CvtTableCellRenderer delegate) {
		_delegate = delegate;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Component c = _delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		personalisedComponent(table, c, value, isSelected, hasFocus, row, column);
		return c;
	}

	@Override
	public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
		return _delegate.getTextExportTxt(table, value, tableRow, tableColumn);
	}

	/** Applies the group background (and hides the repeated values) to the component of a cell. */
	public static void personalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (!(table.getModel() instanceof GroupedModel model))
			return;
		int modelRow = table.convertRowIndexToModel(row);
		int group = model.getGroupIdx(modelRow);
		if (!isSelected)
			comp.setBackground(getBackground(group));
		if (model.isGroupedRow(table.convertColumnIndexToModel(column)) && model.getFirstRowInGroup(group) != modelRow
				&& comp instanceof JLabel label)
			label.setText("");
	}
}
