package Cvt.Logical.FormatLogicals;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;

import Util.Exception.GrifException;

/**
 * Syntax checker of the formulas of a data manager.
 */
public interface FormatLogsVerifyHelper {

	/**
	 * @param cmds receives the commands creating the missing data
	 * @param cst true when only constants may be used
	 * @param target expression target code
	 * @param autoCreateData creates missing data without asking
	 * @return true when the text is correct
	 * @throws GrifException on a syntax error or an abort
	 */
	boolean verifySyntax(DataManager mng, CmdArray cmds, boolean cst, int target, boolean autoCreateData, String str) throws GrifException;

	int getDefaultExpressionTarget();

	/** True when the user refused the creation of the missing data during the last check. */
	boolean getUserInterrupt();

	boolean hasErrors();

	String getErrors();
}
