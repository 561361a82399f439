package Util.Export;

import Util.Swing.Table.Renderer.CvtTableCellRendererExportable;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Writes tables to a file (a sheet, a CSV file, a PDF table... per table). A table may be written
 * transposed (its columns as rows).
 */
public interface TableWriter {

	void writeTable(String title, TableModel model, boolean transpose) throws Exception;

	/** The table as shown: its visible columns in their order, its rows in their order. */
	default void writeTable(String title, JTable table, boolean transpose) throws Exception {
		writeTable(title, viewModel(table), transpose);
	}

	/** The cells of the table as shown, with the export values of their renderers. */
	static TableModel viewModel(JTable table) {
		return new javax.swing.table.AbstractTableModel() {
			@Override
			public int getRowCount() {
				return table.getRowCount();
			}

			@Override
			public int getColumnCount() {
				return table.getColumnCount();
			}

			@Override
			public String getColumnName(int column) {
				return table.getColumnName(column);
			}

			@Override
			public Object getValueAt(int row, int col) {
				Object v = table.getValueAt(row, col);
				TableCellRenderer r = table.getCellRenderer(row, col);
				return r instanceof CvtTableCellRendererExportable e ? e.getTextExportXls(table, v, row, col) : v;
			}
		};
	}

	/**
	 * The model, or its transposition: its first column gives the column titles, and each of its
	 * other columns a row.
	 */
	static TableModel oriented(TableModel model, boolean transpose) {
		if (!transpose)
			return model;
		return new javax.swing.table.AbstractTableModel() {
			@Override
			public int getRowCount() {
				return Math.max(0, model.getColumnCount() - 1);
			}

			@Override
			public int getColumnCount() {
				return model.getRowCount();
			}

			@Override
			public String getColumnName(int column) {
				return String.valueOf(model.getValueAt(column, 0));
			}

			@Override
			public Object getValueAt(int row, int col) {
				return model.getValueAt(col, row + 1);
			}
		};
	}
}
