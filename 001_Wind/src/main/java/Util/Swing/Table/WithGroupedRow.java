/*
 * Lets a table say whether the row at an index is grouped.
 */
package Util.Swing.Table;

public interface WithGroupedRow 
{
	boolean isGroupedRow(int indexRow);
}
