/*
 * Builds one table model from an ordered list of delegates, each owning a contiguous run of
 * columns. The table's column count is the sum of theirs, and a global column is mapped by walking
 * the list to find its owner and subtracting that owner's start. Each column query and edit
 * command is forwarded to the owner with the local index, while whole-table answers such as
 * default or batch columns are shifted back by each delegate's start. init clears the delegates
 * and refills them through addDelegates. The table's data manager reaches each delegate whether
 * the delegate is added before or after it is set.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table of the logicals of one data type whose columns come from delegates, one after the
 * other (basic columns, one delegate per property...). Each column question goes to the
 * delegate owning the column, with the column index inside the delegate. The delegates are made
 * by addDelegates, called by init once the model is built.
 */
public abstract class ModelTableLogWithDelegates extends ModelTableLog
{
	private static final long serialVersionUID = 1L;

	private final List<ModelTableLogDelegateInterface> _delegates = new ArrayList<>();
	/**
	 * Optional lookup by key, in insertion order; a reused key replaces the earlier delegate here
	 * while both stay in _delegates.
	 */
	private final Map<String, ModelTableLogDelegateInterface> _delegatesByKey = new LinkedHashMap<>();

	protected ModelTableLogWithDelegates(Appl appl, int type)
	{
		super(appl, type);
	}

	/** Adds the delegates (columns) of the table, in column order. */
	protected abstract void addDelegates();

	@Override
	public void init()
	{
		// Both collections are emptied first, so a later init, such as the one changeDoc runs,
		// does not append the delegates a second time.
		_delegates.clear();
		_delegatesByKey.clear();
		addDelegates();
		// Iterates a copy, so a delegate whose init adds delegates does not cause a
		// ConcurrentModificationException; delegates added that way are not initialised in this
		// pass.
		for (ModelTableLogDelegateInterface d : new ArrayList<>(_delegates))
			d.init();
	}

	public void addDelegate(ModelTableLogDelegateInterface delegate)
	{
		_delegates.add(delegate);
		// The delegate takes the manager the table has now; later changes reach it through
		// setDataManager.
		delegate.setDataManager(getDataManager());
	}

	public void addDelegate(String key, ModelTableLogDelegateInterface delegate)
	{
		addDelegate(delegate);
		_delegatesByKey.put(key, delegate);
	}

	public ModelTableLogDelegateInterface getDelegate(String key)
	{
		return _delegatesByKey.get(key);
	}

	public int getDelegateIdx(ModelTableLogDelegateInterface delegate)
	{
		return _delegates.indexOf(delegate);
	}

	public ModelTableLogDelegateInterface getDelegateByIdx(int idx)
	{
		return idx < 0 || idx >= _delegates.size() ? null : _delegates.get(idx);
	}

	/** First column of the delegate in this table. */
	public int getDelegateStartingIdx(ModelTableLogDelegateInterface delegate)
	{
		// Sums the column counts of the delegates before it; delegates of 3, 2 and 4 columns start
		// at 0, 3 and 5. It gives -1 when the delegate is not in the list, and the first match
		// when it is listed twice.
		int start = 0;
		for (ModelTableLogDelegateInterface d : _delegates)
		{
			if (d == delegate)
				return start;
			start += d.getColumnCount();
		}
		return -1;
	}

	/** The delegate owning the column. */
	public ModelTableLogDelegateInterface getDelegate(int column)
	{
		return getDelegateForColumn(column);
	}

	/** The delegate owning the column. */
	protected ModelTableLogDelegateInterface getDelegateForColumn(int column)
	{
		// With counts 3, 2 and 4, column 4 fails 4 < 3, passes 4 < 5 and goes to the second
		// delegate.
		int start = 0;
		for (ModelTableLogDelegateInterface d : _delegates)
		{
			int n = d.getColumnCount();
			if (column < start + n)
				return d;
			start += n;
		}
		// Null for a column at or past the total count (9 or more in that example), and when there
		// are no delegates.
		return null;
	}

	/** The column inside its delegate. */
	protected int toDelegateColumn(int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		// The local index is the global column minus the owner's start: column 4 above gives 4 - 3
		// = 1. Each call walks the list twice, once for the owner and once for its start.
		return d == null ? -1 : column - getDelegateStartingIdx(d);
	}

	@Override
	public void setDataManager(DataManager dataManager)
	{
		super.setDataManager(dataManager);
		// Delegates already added move to the same manager as the table; delegates added later
		// take it in addDelegate.
		for (ModelTableLogDelegateInterface d : _delegates)
			d.setDataManager(dataManager);
	}

	@Override
	public void changeDoc(Document doc)
	{
		super.changeDoc(doc);
	}

	// ---------------------------------------------------------------- columns by delegate

	@Override
	public int getColumnCount()
	{
		// Recomputed on each call from the delegates' current counts, so a delegate whose column
		// count changes shifts every later column.
		int n = 0;
		for (ModelTableLogDelegateInterface d : _delegates)
			n += d.getColumnCount();
		return n;
	}

	@Override
	public String getColumnName(int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		// A column with no owner gets an empty name, Object as its class, a null value and no
		// editing; the forwarding methods below use the same null-owner fallbacks.
		return d == null ? "" : d.getColumnName(toDelegateColumn(column));
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d == null ? Object.class : d.getColumnClass(toDelegateColumn(column));
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d == null ? null : d.getValueAt(row, toDelegateColumn(column));
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d != null && d.isCellEditable(row, toDelegateColumn(column));
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException, GrifRuntimeException
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		// The owner gets its local column, so a delegate builds its command without knowing its
		// position; a null command makes setValueAt skip the edit.
		return d == null ? null : d.getModificationCommand(item, log, toDelegateColumn(column));
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d == null ? null : d.getColumnCellEditor(toDelegateColumn(column));
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d == null ? null : d.getCellEditor(row, toDelegateColumn(column));
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d == null ? null : d.getCellRenderer(row, toDelegateColumn(column));
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d == null ? null : d.getColumnCellRenderer(toDelegateColumn(column));
	}

	@Override
	public int getColPreferedSize(int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		// Without an owner, the size and the header tooltip fall back to the inherited answers.
		return d == null ? super.getColPreferedSize(column) : d.getColPreferedSize(toDelegateColumn(column));
	}

	@Override
	public String getHeaderToolTip(int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d == null ? super.getHeaderToolTip(column) : d.getHeaderToolTip(toDelegateColumn(column));
	}

	@Override
	public String getProperty(int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d == null ? null : d.getProperty(toDelegateColumn(column));
	}

	@Override
	public int getColumnIdxForProp(String prop)
	{
		// The first delegate in list order that knows the property wins, and its local index is
		// shifted by its start: the domain column at local 1 in a delegate starting at 3 gives 4.
		for (ModelTableLogDelegateInterface d : _delegates)
		{
			int idx = d.getColumnIdxForProp(prop);
			if (idx >= 0)
				return getDelegateStartingIdx(d) + idx;
		}
		return -1;
	}

	@Override
	public boolean hideIfDisable(int row, int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d != null && d.hideIfDisable(row, toDelegateColumn(column));
	}

	@Override
	public boolean isVisible(int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d != null && d.isVisible(toDelegateColumn(column));
	}

	@Override
	public boolean isSortable(int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d != null && d.isSortable(toDelegateColumn(column));
	}

	/** The delegates' columns, each delegate adding its own default ones. */
	@Override
	public int[] getDefaultCols()
	{
		// Each delegate's local default columns are shifted by its start and kept in delegate
		// order, so the array holds global indices.
		List<Integer> cols = new ArrayList<>();
		for (ModelTableLogDelegateInterface d : _delegates)
		{
			int start = getDelegateStartingIdx(d);
			for (int c : d.getDefaultCols())
				cols.add(start + c);
		}
		return cols.stream().mapToInt(Integer::intValue).toArray();
	}

	@Override
	public int[] getBatchMofiableColumns()
	{
		// Same shifting as getDefaultCols, for the columns that may be set on many rows at once.
		List<Integer> cols = new ArrayList<>();
		for (ModelTableLogDelegateInterface d : _delegates)
		{
			int start = getDelegateStartingIdx(d);
			for (int c : d.getBatchMofiableColumns())
				cols.add(start + c);
		}
		return cols.stream().mapToInt(Integer::intValue).toArray();
	}

	@Override
	public boolean isTooltipFocusable(int row, int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d != null && d.isTooltipFocusable(row, toDelegateColumn(column));
	}

	@Override
	public boolean isMultipleEditAllowed(int column, List<Integer> selectedRows)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d != null && d.isMultipleEditAllowed(toDelegateColumn(column), selectedRows);
	}

	@Override
	public boolean isFindReplaceColumn(int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d != null && d.isFindReplaceColumn(toDelegateColumn(column));
	}

	@Override
	public Object cloneValue(Object value, Logical log, int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d == null ? value : d.cloneValue(value, log, toDelegateColumn(column));
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int row, int column) throws GrifException
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		// Only an owner that is a ModelTableLogAbstract gets the local index. For any other
		// delegate, and for a column with no owner, the inherited conversion runs with the global
		// column; convertModelObjectToString below follows the same rule.
		return d instanceof ModelTableLogAbstract m ? m.convertStringToModelObject(value, expectedClass, row, toDelegateColumn(column))
				: super.convertStringToModelObject(value, expectedClass, row, column);
	}

	@Override
	public String convertModelObjectToString(Object value, int row, int column)
	{
		ModelTableLogDelegateInterface d = getDelegateForColumn(column);
		return d instanceof ModelTableLogAbstract m ? m.convertModelObjectToString(value, row, toDelegateColumn(column))
				: super.convertModelObjectToString(value, row, column);
	}
}
