package Cvt.TableLog;

import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import Util.Exception.GrifException;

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

	/** The value of the cell read from its text (paste, multiple edition). */
	Object convertStringToModelObject(String value, Class expectedClass, int row, int column) throws GrifException;

	/** The text of the value of the cell (copy). */
	String convertModelObjectToString(Object value, int row, int column);
}
