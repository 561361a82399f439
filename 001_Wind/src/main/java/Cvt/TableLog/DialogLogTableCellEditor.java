package Cvt.TableLog;

import Cvt.Logical.Logical;

import Util.Swing.Table.Editor.DialogTableCellEditor;

import javax.swing.JTable;

/**
 * Cell editor of a table of logicals opening a dialog: the dialog is filled from the value and the
 * logical of the edited row.
 */
public abstract class DialogLogTableCellEditor extends DialogTableCellEditor
{
	protected final TableModelWithDataManager _tableModel;

	protected DialogLogTableCellEditor(TableModelWithDataManager tablemodel)
	{
		_tableModel = tablemodel;
	}

	@Override
	protected final void initialiseDialogBox(JTable table, Object value, int row, int column)
	{
		int modelRow = table.convertRowIndexToModel(row);
		initialiseDialogBox(value, ((TableModelWithLogical) _tableModel).getLogical(modelRow));
	}

	/** Fills the dialog with value, the cell value of logical. */
	protected abstract void initialiseDialogBox(Object value, Logical logical);
}
