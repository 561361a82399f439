/*
 * Fits column widths by measuring the header renderer and each row's prepared cell renderer, then
 * writing the result into the column.
 */
package Util.Swing.Table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sets the width of each column of a table to fit its header and its cells.
 */
public class TableColumnAdjuster {

	private static final int SPACING = 6;

	private final JTable _table;

	public TableColumnAdjuster(JTable table) {
		_table = table;
	}

	public void adjustColumns() {
		for (int c = 0; c < _table.getColumnCount(); c++)
			adjustColumn(c);
	}

	/** Width of all the columns together. */
	public int getWidth() {
		return _table.getColumnModel().getTotalColumnWidth();
	}

	/** Fits the column (view index). */
	public void adjustColumn(int column) {
		TableColumn tc = _table.getColumnModel().getColumn(column);
		if (!tc.getResizable())
			return;
		// The width is the largest of the header and every cell plus the intercell spacing, then
		// SPACING more: a 50-pixel header and a 70-pixel cell with spacing 1 give 77.
		int width = headerWidth(column, tc);
		for (int r = 0; r < _table.getRowCount(); r++) {
			TableCellRenderer renderer = _table.getCellRenderer(r, column);
			Component comp = _table.prepareRenderer(renderer, r, column);
			width = Math.max(width, comp.getPreferredSize().width + _table.getIntercellSpacing().width);
		}
		width += SPACING;
		if (_table.getTableHeader() != null)
			_table.getTableHeader().setResizingColumn(tc);
		tc.setPreferredWidth(width);
		tc.setWidth(width);
	}

	private int headerWidth(int column, TableColumn tc) {
		if (_table.getTableHeader() == null)
			return 0;
		TableCellRenderer renderer = tc.getHeaderRenderer();
		if (renderer == null)
			renderer = _table.getTableHeader().getDefaultRenderer();
		Component c = renderer.getTableCellRendererComponent(_table, tc.getHeaderValue(), false, false, -1, column);
		return c.getPreferredSize().width;
	}
}
