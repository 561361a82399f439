package Cvt.Logical.FormatLogicals;

/**
 * Visitor of the formulas (FormatLogicals) of a logical, see Logical.compilFormat.
 */
@FunctionalInterface
public interface FormatLogsCompiler {

	/**
	 * Handles one formula (null for an empty formula property).
	 * @return false when the formula could not be handled
	 */
	boolean action(FormatLogicals fl);
}
