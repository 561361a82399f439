/*
 * Merges the base model interface with the row and column filter interfaces.
 */
package Cvt.Util.Swing.table;

import Util.Swing.Table.ModelTableInterface;

public interface ModelTableDelegateInterface extends ModelTableInterface, TableModelWithRowFilter, TableModelWithColFilter
{
}
