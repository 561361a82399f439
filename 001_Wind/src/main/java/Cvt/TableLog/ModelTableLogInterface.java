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
	 * Returns no command by default. Models that allow edits override this.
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

	/** The value of the cell read from its text (paste, multiple edition). */
	public default Object convertStringToModelObject(String value, Class expectedClass, int row, int column) throws GrifException
	{
		return Cvt.Util.Swing.table.CvtJXTable.convertStringToModelObject(value, expectedClass);
	}

	/** The text of the value of the cell (copy). */
	public default String convertModelObjectToString(Object value, int row, int column)
	{
		return Cvt.Util.Swing.table.CvtJXTable.convertModelObjectToString(value, true);
	}

	public Object cloneValue(Object value, Logical log, int column);

	public default boolean isFindReplaceColumn(int colIdx)
	{
		// Only visible columns whose class is exactly String take part in find/replace. Subclasses
		// of String do not count.
		return isVisible(colIdx) && getColumnClass(colIdx) == String.class;
	}
}
