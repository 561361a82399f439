package Util.Swing.Table;

/**
 * A table keeping its settings (shown columns, filters) in the options.
 */
public interface JTableWithOptionsTools {

	/** Writes the shown columns to the options. */
	void writeOptionColsFilter();
}
