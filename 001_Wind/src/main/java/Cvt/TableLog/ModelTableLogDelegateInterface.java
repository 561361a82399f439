package Cvt.TableLog;

import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import java.util.List;

/**
 * A set of columns of a table of logicals (ModelTableLogWithDelegates): it answers for its own
 * columns, the rows being those of the base table.
 */
public interface ModelTableLogDelegateInterface extends ModelTableLogInterface, TableModelWithLogical, TableModelWithLogProp, ModelTableDelegateInterface
{
	/** Builds the columns (called again when the document or the data change). */
	default void init()
	{
	}

	/** Whether the column may be set at once for the selected rows. */
	default boolean isMultipleEditAllowed(int col, List<Integer> selectedRows)
	{
		return true;
	}
}
