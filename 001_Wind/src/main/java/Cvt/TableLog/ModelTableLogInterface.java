/*
 * Contract for log table models that combine a data manager with row and column filters.
 */
package Cvt.TableLog;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.TableModelWithColFilter;
import Cvt.Util.Swing.table.TableModelWithRowFilter;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.ModelTableInterface;

public interface ModelTableLogInterface extends ModelTableInterface, TableModelWithDataManager, TableModelWithRowFilter, TableModelWithColFilter
{
	public void setDataManager(DataManager dataManager);

	/**
	 * The default gives no modification command.
	 */
	public default CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException, GrifRuntimeException
	{
		return null;
	}

	/**
	 * 
	 * @return All batch modifiable column.
	 */
	public int[] getBatchMofiableColumns();

	public boolean isTooltipFocusable(int row, int column);

	public Object cloneValue(Object value, Logical log, int column);

	public default boolean isFindReplaceColumn(int colIdx)
	{
		// Find/replace applies only to visible String columns; a hidden String column or a visible
		// number column is excluded.
		return isVisible(colIdx) && getColumnClass(colIdx) == String.class;
	}
}
