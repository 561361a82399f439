package Cvt.TableLog;

import Cvt.Logical.Logical;

import javax.swing.table.TableModel;

/**
 * A table model with one logical per row.
 */
public interface TableModelWithLogical extends TableModel
{
	Logical getLogical(int row);

	/** Row of the logical, -1 when it is not in the table. */
	int indexOf(Logical log);
}
