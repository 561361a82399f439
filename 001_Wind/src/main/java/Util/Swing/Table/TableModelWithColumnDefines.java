package Util.Swing.Table;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table model choosing the renderer, the editor and the widths of its columns (model indices).
 * Null renderer or editor: the one of the column's class; negative width: the table's own.
 */
public interface TableModelWithColumnDefines extends TableModel {

	default TableCellRenderer getColumnCellRenderer(int col) {
		return null;
	}

	default TableCellEditor getColumnCellEditor(int col) {
		return null;
	}

	/** Renderer of one cell (the column's one by default). */
	default TableCellRenderer getCellRenderer(int row, int col) {
		return getColumnCellRenderer(col);
	}

	/** Editor of one cell (the column's one by default). */
	default TableCellEditor getCellEditor(int row, int col) {
		return getColumnCellEditor(col);
	}

	default String getHeaderToolTip(int col) {
		return getColumnName(col);
	}

	default int getColPreferedSize(int col) {
		return -1;
	}

	default int getColMinSize(int col) {
		return -1;
	}

	default int getColMaxSize(int col) {
		return -1;
	}
}
