package Petri12.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Util.Exception.DialogException;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Model of the cells of a table being edited: rows of texts, read back as the formulas of the
 * table (its "Args", row after row) and the names of its columns. A subclass fills {@link #_data}
 * and {@link #_columnIdentifiers}; they become the content of the model when it is first used.
 */
public abstract class QTabTableModel extends CvtDefaultTableModel
		implements ListOfValueTablePanel.WithColumnsInsertable, TableModelWithColumnDefines {
	private static final long serialVersionUID = 1L;

	/** Rows given by the subclass, taken by the model when it is first used. */
	protected List<List<Object>> _data;
	/** Column identifiers given by the subclass, taken with {@link #_data}. */
	protected List<Object> _columnIdentifiers;

	/** Takes the rows and identifiers given by the subclass, if any. */
	protected final void adopt() {
		if (_data == null && _columnIdentifiers == null)
			return;
		Vector<Vector<Object>> rows = new Vector<>();
		if (_data != null)
			for (List<Object> row : _data)
				rows.add(new Vector<>(row));
		Vector<Object> ids = _columnIdentifiers == null ? new Vector<>() : new Vector<>(_columnIdentifiers);
		_data = null;
		_columnIdentifiers = null;
		setDataVector(rows, ids);
	}

	/** The formulas of the cells, row after row; new formulas are checked against the data of mng. */
	public abstract List<FormatLogicals> getArgs(JTable table, DataManager mng, CmdArray cmds, List<FormatLogicals> oldArgs)
			throws DialogException;

	/** The names of the columns of values, null when none is named. */
	public abstract List<FormatLogicals> getCols();

	/** Value of a new cell of the column. */
	@Override
	public Object createDefaultObject(int colIdx) {
		return "";
	}

	public Object getColumnIdentifier(int col) {
		adopt();
		return col >= 0 && col < columnIdentifiers.size() ? columnIdentifiers.get(col) : null;
	}

	// ------------------------------------------------------------------ content

	@Override
	public int getRowCount() {
		adopt();
		return super.getRowCount();
	}

	@Override
	public int getColumnCount() {
		adopt();
		return super.getColumnCount();
	}

	/** The identifier of the column as text, empty when it has none. */
	@Override
	public String getColumnName(int column) {
		Object id = getColumnIdentifier(column);
		return id == null ? "" : id.toString();
	}

	@Override
	public Object getValueAt(int row, int column) {
		adopt();
		return super.getValueAt(row, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		adopt();
		super.setValueAt(value, row, column);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Vector<Vector> getDataVector() {
		adopt();
		return super.getDataVector();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void insertRow(int row, Vector rowData) {
		adopt();
		super.insertRow(row, rowData);
	}

	@Override
	public void removeRow(int row) {
		adopt();
		super.removeRow(row);
	}

	@Override
	public void setRowCount(int rowCount) {
		adopt();
		super.setRowCount(rowCount);
	}

	@Override
	public void setColumnCount(int columnCount) {
		adopt();
		super.setColumnCount(columnCount);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void addColumn(Object columnName, Vector columnData) {
		adopt();
		super.addColumn(columnName, columnData);
	}

	@Override
	public List<Object> getColumnIdentifiers() {
		adopt();
		return super.getColumnIdentifiers();
	}

	@Override
	public void setColumnIdentifier(int col, Object identifier) {
		adopt();
		super.setColumnIdentifier(col, identifier);
	}

	@Override
	public void removeColumn(int col) {
		adopt();
		super.removeColumn(col);
	}

	// ------------------------------------------------------------------ columns

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public String getHeaderToolTip(int col) {
		return getColumnName(col);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		return null;
	}

	@Override
	public int getColPreferedSize(int col) {
		return -1;
	}

	@Override
	public int getColMaxSize(int col) {
		return -1;
	}

	@Override
	public boolean isModifiableColumn(int modelCol) {
		return true;
	}

	@Override
	public int getMaxColInsertIdx() {
		return getColumnCount() - 1;
	}

	@Override
	public int getMinColInsertIdx() {
		return 0;
	}
}
