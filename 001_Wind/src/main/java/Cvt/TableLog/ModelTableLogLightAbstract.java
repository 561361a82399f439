/*
 * Keeps Logical objects as rows, with the object itself in hidden column 0 and the subclass's row
 * values after it. One set makes sure each log appears once. Another marks logs as detached, and
 * getLogicals leaves detached logs out.
 */
package Cvt.TableLog;

import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract table model for Logical object in a light version (means few
 * properties). The column 0 is always reserved for the Logical object.
 *
 */
public abstract class ModelTableLogLightAbstract extends CvtDefaultTableModel implements TableModelWithColumnDefines, TableModelWithColFilter
{
	private Set<Logical> _logs;

	private Set<Logical> _logsDetach;

	/**
	 * getColIdentifiers runs from this constructor, before subclass fields are initialized, so
	 * overrides must not depend on them.
	 */
	public ModelTableLogLightAbstract()
	{
		// Must be added first
		// Column 0 always reserved for Logical
		addColumn("", (Object[]) null);
		Object[] cols = getColIdentifiers();
		for (int i = 0; i < cols.length; i++)
			addColumn(cols[i], (Object[]) null);
		_logsDetach = new HashSet<>();
		_logs = new LinkedHashSet<>();
	}

	// From TableModelWithColFilter
	@Override
	public boolean isVisible(int column)
	{ // Column 0 is always hidden
		return column != 0;
	}

	protected abstract Object[] getColIdentifiers();

	protected abstract Object[] getRowValues(Logical log);

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	public final List<Logical> getLogicals()
	{
		List<Logical> logs = new ArrayList<>();
		for (int i = 0; i < getRowCount(); i++)
		{
			Logical log = getLogical(i);
			if (!_logsDetach.contains(log))
				logs.add(log);
		}
		return logs;
	}

	public final void addLine(Logical log, boolean detach)
	{
		// A log already present is ignored, even if the detach flag differs.
		if (!_logs.contains(log))
		{
			// The log goes in front of the subclass values, e.g. [id, name] becomes [log, id,
			// name], matching the reserved column 0.
			List<Object> row = new ArrayList<>(Arrays.asList(getRowValues(log)));
			row.add(0, log);
			addRow(row);
			_logs.add(log);
			if (detach)
			{
				_logsDetach.add(log);
			}
		}
	}

	public final void addLine(Logical log)
	{
		addLine(log, false);
	}

	@Override
	public final void removeRowNoEvent(int idx)
	{
		// Both sets are updated before the row goes, so they stay in step with the rows.
		Logical log = getLogical(idx);
		_logs.remove(log);
		_logsDetach.remove(log);
		super.removeRowNoEvent(idx);
	}

	public final boolean detachFromFl(int idx)
	{
		Logical log = getLogical(idx);
		return _logsDetach.contains(log);
	}

	public Logical getLogical(int i)
	{
		return (Logical) getRowValue(i);
	}

}
