package Computation.Ihm;

import javax.swing.table.TableModel;

/**
 * Table of results with a target column (and its description), and possibly a compute type
 * column: the result panels filter on them.
 */
public interface CAResultTableModel extends TableModel {

    /** @return true if the table has a compute type column */
    boolean isDisplayType();

    /** @return index of the compute type column, -1 if none */
    int getTypeIdx();

    int getTargetIdx();

    int getDescIdx();
}
