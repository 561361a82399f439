package Cvt.TableLog;

/**
 * A table model whose columns show properties of the logicals.
 */
public interface TableModelWithLogProp
{
	/** Key of the property shown in the column. */
	String getProperty(int column);

	/** Column showing the property, -1 when none. */
	int getColumnIdxForProp(String prop);

	/** The cell is hidden (not only greyed) when it cannot be edited. */
	default boolean hideIfDisable(int row, int column)
	{
		return false;
	}
}
