package Util.Swing.Table;

import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table whose columns come from delegates, one after the other. Each column question goes to the
 * delegate owning it, with the column index inside the delegate. The delegates are made by
 * addDelegates, called by init.
 */
public abstract class TableModelWithDelegates extends AbstractTableModel implements ModelTableDelegateInterface {

	private final List<ModelTableDelegateInterface> _delegates = new ArrayList<>();
	private final Map<String, ModelTableDelegateInterface> _delegatesByKey = new LinkedHashMap<>();

	/** Adds the delegates, in column order. */
	protected abstract void addDelegates();

	/** Builds the delegates again (and tells the listeners that the columns changed). */
	public void init() {
		_delegates.clear();
		_delegatesByKey.clear();
		addDelegates();
		fireTableStructureChanged();
	}

	public void addDelegate(ModelTableDelegateInterface delegate) {
		_delegates.add(delegate);
	}

	public void addDelegate(String key, ModelTableDelegateInterface delegate) {
		addDelegate(delegate);
		_delegatesByKey.put(key, delegate);
	}

	public ModelTableDelegateInterface getDelegate(String key) {
		return _delegatesByKey.get(key);
	}

	public int getDelegateIdx(ModelTableDelegateInterface delegate) {
		return _delegates.indexOf(delegate);
	}

	public ModelTableDelegateInterface getDelegateByIdx(int idx) {
		return idx < 0 || idx >= _delegates.size() ? null : _delegates.get(idx);
	}

	/** First column of the delegate in this table (-1 when it is not one of its delegates). */
	public int getDelegateStartingIdx(ModelTableDelegateInterface delegate) {
		int start = 0;
		for (ModelTableDelegateInterface d : _delegates) {
			if (d == delegate)
				return start;
			start += d.getColumnCount();
		}
		return -1;
	}

	/** The delegate owning the column. */
	public ModelTableDelegateInterface getDelegate(int column) {
		int start = 0;
		for (ModelTableDelegateInterface d : _delegates) {
			int n = d.getColumnCount();
			if (column < start + n)
				return d;
			start += n;
		}
		return null;
	}

	/** Index of the column among those of its delegate. */
	public int getIndexInDelegate(int column) {
		ModelTableDelegateInterface d = getDelegate(column);
		return d == null ? -1 : toDelegateColumn(d, column);
	}

	/** A column is visible when its delegate shows it. */
	@Override
	public boolean isVisible(int column) {
		ModelTableDelegateInterface d = getDelegate(column);
		return d == null || d.isVisible(toDelegateColumn(d, column));
	}

	private int toDelegateColumn(ModelTableDelegateInterface d, int column) {
		return column - getDelegateStartingIdx(d);
	}

	@Override
	public int getColumnCount() {
		int n = 0;
		for (ModelTableDelegateInterface d : _delegates)
			n += d.getColumnCount();
		return n;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ModelTableDelegateInterface d = getDelegate(columnIndex);
		return d == null ? null : d.getValueAt(rowIndex, toDelegateColumn(d, columnIndex));
	}

	@Override
	public String getColumnName(int column) {
		ModelTableDelegateInterface d = getDelegate(column);
		return d == null ? super.getColumnName(column) : d.getColumnName(toDelegateColumn(d, column));
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		ModelTableDelegateInterface d = getDelegate(columnIndex);
		return d == null ? Object.class : d.getColumnClass(toDelegateColumn(d, columnIndex));
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		ModelTableDelegateInterface d = getDelegate(col);
		return d == null ? null : d.getColumnCellRenderer(toDelegateColumn(d, col));
	}

	@Override
	public TableCellEditor getColumnCellEditor(int col) {
		ModelTableDelegateInterface d = getDelegate(col);
		return d == null ? null : d.getColumnCellEditor(toDelegateColumn(d, col));
	}

	@Override
	public String getHeaderToolTip(int col) {
		ModelTableDelegateInterface d = getDelegate(col);
		return d == null ? null : d.getHeaderToolTip(toDelegateColumn(d, col));
	}

	@Override
	public int getColPreferedSize(int col) {
		ModelTableDelegateInterface d = getDelegate(col);
		return d == null ? -1 : d.getColPreferedSize(toDelegateColumn(d, col));
	}
}
