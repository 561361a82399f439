package Util.Swing.Table;

/**
 * The table models of the program's tables (CvtJXTable): their columns are defined by the model.
 */
public interface ModelTableInterface extends TableModelWithColumnDefines {

	/** What identifies the column (its name by default). */
	default Object getColumnIdentifier(int column) {
		return getColumnName(column);
	}
}
