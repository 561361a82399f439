package Petro.Util.ConditionUser;

import Cvt.Logical.FormatLogicals.FormatLogicals;

/**
 * One line of a condition or of a model data: it reads one variable of the model.
 */
public interface LineModel {

	/** The line as a model data argument. */
	FormatLogicals toFormatLogicals();
}
