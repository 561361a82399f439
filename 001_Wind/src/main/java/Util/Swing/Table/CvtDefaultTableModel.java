package Util.Swing.Table;

import Cvt.Util.Swing.table.TableModelWithRowFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * DefaultTableModel with helpers on rows and columns. A row is "empty" when all its cells are null
 * or "".
 */
public class CvtDefaultTableModel extends DefaultTableModel implements TableModelWithColumnDefines, TableModelWithRowFilter {

	public CvtDefaultTableModel() {
	}

	public CvtDefaultTableModel(int rowCount, int columnCount) {
		super(rowCount, columnCount);
	}

	/** A copy of src: same columns, rows copied (the cell values are shared). */
	public CvtDefaultTableModel(CvtDefaultTableModel src) {
		super(new Vector<Vector<Object>>(), new Vector<>(src.columnIdentifiers));
		for (Vector<Object> row : src.getDataVector())
			addRow(new Vector<>(row));
	}

	/** A row of nbCols cells holding value. */
	public static Vector<Object> makeNewRow(Object value, int nbCols) {
		Vector<Object> row = new Vector<>(nbCols);
		for (int i = 0; i < nbCols; i++)
			row.add(value);
		return row;
	}

	/** A row of nbCols cells: the values of firsts, then others in the remaining cells. */
	public static Vector<Object> makeNewRow(List<?> firsts, Object others, int nbCols) {
		Vector<Object> row = makeNewRow(others, nbCols);
		for (int i = 0; i < Math.min(firsts.size(), nbCols); i++)
			row.set(i, firsts.get(i));
		return row;
	}

	/** The value of a new cell of the column. */
	public Object createDefaultObject(int col) {
		return "";
	}

	/** A new row holding the default value of each column. */
	public Vector<Object> createRowWithDefaultValue() {
		Vector<Object> row = new Vector<>(getColumnCount());
		for (int c = 0; c < getColumnCount(); c++)
			row.add(createDefaultObject(c));
		return row;
	}

	public void addRow(List<?> row) {
		addRow(new Vector<>(row));
	}

	public boolean isRowEmpty(int row) {
		for (int c = 0; c < getColumnCount(); c++) {
			Object v = getValueAt(row, c);
			if (v != null && !"".equals(v.toString()))
				return false;
		}
		return true;
	}

	/** Number of rows up to the last one that is not empty. */
	public int getRowCountNotEmpty() {
		int n = getRowCount();
		while (n > 0 && isRowEmpty(n - 1))
			n--;
		return n;
	}

	/** Adds row after the last row that is not empty (it replaces the first empty one). */
	public void addRowAfterNotEmpty(List<?> row) {
		int idx = getRowCountNotEmpty();
		if (idx < getRowCount())
			removeRow(idx);
		insertRow(idx, new Vector<>(row));
	}

	public void addRowAt(int idx, List<?> row) {
		insertRow(idx, new Vector<>(row));
	}

	/** A row wider than the model adds the columns it needs (a model filled row by row, with no column set). */
	@Override
	public void insertRow(int row, Vector<?> rowData) {
		if (rowData != null && rowData.size() > getColumnCount())
			setColumnCount(rowData.size());
		super.insertRow(row, rowData);
	}

	/**
	 * Adds a row of these values (the other columns empty). A row made of one object (a row value)
	 * is added with addRow(value) and read back with getRowValue.
	 */
	@Override
	public void addRow(Object... rowData) {
		super.addRow(rowData);
	}

	/** The value of the row: the object in its first column. */
	public Object getRowValue(int row) {
		return getDataVector().get(row).get(0);
	}

	/** The values of the column. */
	public Vector<Object> getColumnDatas(int col) {
		Vector<Object> res = new Vector<>(getRowCount());
		for (int r = 0; r < getRowCount(); r++)
			res.add(getValueAt(r, col));
		return res;
	}

	/** All the values, row by row. */
	public List<List<Object>> getDatas() {
		List<List<Object>> res = new ArrayList<>(getRowCount());
		for (int r = 0; r < getRowCount(); r++)
			res.add(new ArrayList<>(getDataVector().get(r)));
		return res;
	}

	public List<Object> getColumnIdentifiers() {
		return new ArrayList<>(columnIdentifiers);
	}

	public void setColumnIdentifier(int col, Object identifier) {
		columnIdentifiers.set(col, identifier);
		fireTableStructureChanged();
	}

	/**
	 * Sets the header and the values of the column (columns and rows are added when needed; null
	 * values leave the cells as they are).
	 */
	public void setColumn(int col, Object identifier, List<?> values) {
		if (getColumnCount() <= col)
			setColumnCount(col + 1);
		columnIdentifiers.set(col, identifier);
		if (values != null) {
			while (getRowCount() < values.size())
				addRow(createRowWithDefaultValue());
			for (int r = 0; r < values.size(); r++)
				getDataVector().get(r).set(col, values.get(r));
		}
		fireTableStructureChanged();
	}

	/** Adds a column with its values. */
	public void addColumn(Object identifier, List<?> values) {
		addColumn(identifier, new Vector<>(values));
	}

	/** Inserts the column at col, with its values (one per row; the default value for missing ones). */
	public void addColumn(int col, Object identifier, List<?> values) {
		columnIdentifiers.add(col, identifier);
		for (int r = 0; r < getRowCount(); r++)
			getDataVector().get(r).add(col, r < values.size() ? values.get(r) : createDefaultObject(col));
		fireTableStructureChanged();
	}

	public void removeColumn(int col) {
		columnIdentifiers.remove(col);
		for (Vector<Object> row : getDataVector())
			if (col < row.size())
				row.remove(col);
		fireTableStructureChanged();
	}

	/** Removes the rows (model indices, in any order). */
	/** Removes a row without telling the listeners (the caller tells them once for several). */
	public void removeRowNoEvent(int row) {
		dataVector.removeElementAt(row);
	}

	public void removeRows(int[] rows) {
		int[] sorted = rows.clone();
		Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; i--)
			getDataVector().remove(sorted[i]);
		fireTableDataChanged();
	}

	public void clearRows() {
		getDataVector().clear();
		fireTableDataChanged();
	}

	/** Whether a paste beyond the last row may add rows (false when the rows stand for given objects). */
	public boolean isAutoAddAllowed() {
		return true;
	}

	/** Sets the size: rows and columns are added or removed at the end. */
	public void setExtent(int rows, int cols) {
		setColumnCount(cols);
		setRowCount(rows);
	}
}
