package Util.Swing.Table;

/**
 * A table model whose rows form groups of consecutive rows. In a grouped column, a value is shown
 * on the first row of its group only.
 */
public interface GroupedModel {

	boolean isGroupedRow(int modelColIdx);

	/** Rows (model indices) of the group. */
	int[] getGroup(int groupIdx);

	int getFirstRowInGroup(int groupIdx);

	int getGroupIdx(int rowIdx);
}
