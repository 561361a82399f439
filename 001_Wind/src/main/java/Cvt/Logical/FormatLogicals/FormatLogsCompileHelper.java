package Cvt.Logical.FormatLogicals;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

/**
 * Compiler of a data manager: turns the text of a formula into its compiled form (references to
 * logicals) for the given parent logical.
 */
public interface FormatLogsCompileHelper extends FormatLogsCompiler {

	void init(DataManager mng, Logical parent);

	int getExpressionTarget();

	void setTarget(int target);
}
