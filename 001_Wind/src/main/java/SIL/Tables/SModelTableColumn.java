/*
 * Read-only, one-column delegate: the header is the SIL resource string for the title key, and
 * each cell applies the given function to the logical of its row and shows the result as text.
 */
package SIL.Tables;

import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Res.ResSIL;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.function.Function;

import javax.swing.table.TableCellRenderer;

/**
 * Column of a table of the safety functions showing a value computed from the logical of the row
 * (not editable).
 */
public class SModelTableColumn extends ModelTableLogDelegate {

	private final String _titleKey;
	private final Function<Logical, Object> _value;

	public SModelTableColumn(ModelTableLogAbstract baseTableModel, String titleKey, Function<Logical, Object> value) {
		super(baseTableModel);
		_titleKey = titleKey;
		_value = value;
	}

	@Override
	public String getColumnName(int column) {
		return ResSIL.getString(_titleKey);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object val = _value.apply(getLogical(rowIndex));
		// A null result shows as an empty cell, so the value function may return null.
		return val == null ? "" : val.toString();
	}

	@Override
	public int getColumnCount() {
		// There is only one column, so the column index passed to the other methods is ignored.
		return 1;
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		return false;
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		// A new renderer is created on each call.
		return new CvtTableCellRenderer();
	}
}
