/*
 * Adapts a JTable to the ITable interface of the HTML table handler. Counts, editability and
 * values go straight to the table in view indices, while adding rows or columns and renaming
 * columns act on the model, and only when it is a DefaultTableModel.
 */
package Util.Swing.Table;

import Util.Xml.HtmlTableHandlerForTableModel;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A JTable receiving a paste: rows and columns are added when its model is a DefaultTableModel.
 */
public class JTable2ITableWrapper implements HtmlTableHandlerForTableModel.ITable {

	private final JTable _table;

	public JTable2ITableWrapper(JTable table) {
		_table = table;
	}

	@Override
	public int getRowCount() {
		return _table.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return _table.getColumnCount();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return _table.isCellEditable(row, col);
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		_table.setValueAt(value, row, col);
	}

	@Override
	public boolean addRow() {
		if (!(_table.getModel() instanceof DefaultTableModel model))
			return false;
		// A CvtDefaultTableModel may refuse to grow and supplies its own default row; a plain
		// DefaultTableModel gets a row of nulls as wide as its columns.
		if (model instanceof CvtDefaultTableModel cvt) {
			if (!cvt.isAutoAddAllowed())
				return false;
			model.addRow(cvt.createRowWithDefaultValue());
		}
		else
			model.addRow(new Object[model.getColumnCount()]);
		return true;
	}

	/** The model column takes the name when the model is a DefaultTableModel. */
	@Override
	public void setColumnName(int col, String name) {
		int modelCol = _table.convertColumnIndexToModel(col);
		if (_table.getModel() instanceof CvtDefaultTableModel cvt)
			cvt.setColumnIdentifier(modelCol, name);
		else if (_table.getModel() instanceof DefaultTableModel model) {
			// DefaultTableModel renames a column only by replacing all identifiers, so the current
			// names are copied with the one at modelCol swapped.
			java.util.Vector<Object> ids = new java.util.Vector<>();
			for (int c = 0; c < model.getColumnCount(); c++)
				ids.add(c == modelCol ? name : model.getColumnName(c));
			model.setColumnIdentifiers(ids);
		}
	}

	@Override
	public boolean addColumn() {
		if (!(_table.getModel() instanceof DefaultTableModel model))
			return false;
		// The new column's index is the current column count, which is used to ask for its default
		// value; the column gets an empty title.
		Object def = model instanceof CvtDefaultTableModel cvt ? cvt.createDefaultObject(model.getColumnCount()) : null;
		model.addColumn("", CvtDefaultTableModel.makeNewRow(def, model.getRowCount()));
		return true;
	}
}
