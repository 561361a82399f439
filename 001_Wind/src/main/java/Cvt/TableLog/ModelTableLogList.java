/*
 * Read-only table model over a list of Logical objects. Columns are set by init from two parallel
 * lists, display names and property keys. Each cell shows the row log's property value for that
 * column's key, as a string.
 */
package Cvt.TableLog;

import Cvt.Logical.Logical;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.table.AbstractTableModel;

public class ModelTableLogList extends AbstractTableModel implements TableModelWithLogical
{
	protected List<Logical> _logs = new ArrayList<>();

	private List<String> _columnName;
	private List<String> _columnProp;

	public ModelTableLogList()
	{
	}

	public void init(List<String> columnNames, List<String> columnProp)
	{
		// A mismatch is only logged; the lists are still stored as given.
		if (columnNames == null || columnProp == null || columnNames.size() != columnProp.size())
			Loggeur.log(Level.SEVERE, "Must be two lists non-null with the same size.");
		_columnName = columnNames;
		_columnProp = columnProp;
	}

	public void clear()
	{
		if (_logs != null)
			_logs.clear();
		this.fireTableDataChanged();
	}

	/**
	 * Replaces the whole content; a null list leaves the table empty, and listeners get a full
	 * data-change event.
	 */
	public void setLogicals(List<? extends Logical> list)
	{
		if (_logs == null)
			_logs = new ArrayList<>();
		_logs.clear();
		if (list != null)
			_logs.addAll(list);
		this.fireTableDataChanged();
	}

	public void addLogicals(List<? extends Logical> list)
	{
		if (_logs == null)
			_logs = new ArrayList<>();
		if (list == null)
			return;
		// Logs already present, including repeats within the incoming list, are skipped; only the
		// appended range is reported, e.g. 3 existing rows plus 2 new fire rows 3 to 4.
		int first = _logs.size();
		for (Logical log : list)
			if (!_logs.contains(log))
				_logs.add(log);
		if (_logs.size() > first)
			this.fireTableRowsInserted(first, _logs.size() - 1);
	}

	public final List<Logical> getLogicals()
	{
		// The backing list itself is returned, so changes made through it fire no table events.
		return _logs;
	}

	@Override
	public final Class<?> getColumnClass(int columnIndex)
	{
		return String.class;
	}

	@Override
	public final int getRowCount()
	{
		if (_logs == null)
			return 0;
		return _logs.size();
	}

	@Override
	public final int getColumnCount()
	{
		if (_columnProp == null)
			return 0;
		return _columnProp.size();
	}

	@Override
	public final String getColumnName(int column)
	{
		if (_columnName == null)
			return null;
		return _columnName.get(column);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Returns null while no columns are set or no rows exist.
		if ((_columnProp == null) || _logs.isEmpty())
			return (null);
		return (_logs.get(rowIndex).getProperty(_columnProp.get(columnIndex)).toString());
	}

	@Override
	public Logical getLogical(int row)
	{
		return _logs.get(row);
	}

	@Override
	public int indexOf(Logical log)
	{
		return _logs.indexOf(log);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

}
