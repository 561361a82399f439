package Petri12;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.AbstractFormatLogsVerifyHelper;
import Cvt.Logical.LogCst;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogCst;

import Util.Exception.GrifException;

import com.draririo.moca.MoK12HelpVerifySyntax;
import com.draririo.moca.MoKSimulator;
import com.draririo.moca.MocaException;

import java.util.Set;

/**
 * Checks the code of a Petri12 net: its syntax in the engine's language (an error is thrown), then
 * the names it uses; the missing ones may be created as constants.
 */
public class QVerifyHelper extends AbstractFormatLogsVerifyHelper {

	private final StringBuilder _errors = new StringBuilder();

	/** The finder of the missing names. */
	protected QHelpVerifyEvaluation createHelpVerifyMoca() {
		return new QHelpVerifyEvaluation();
	}

	@Override
	protected LogCst createCst(String name, CvtDomain domain, double value) {
		PLogCst cst = new PLogCst();
		cst.setProperty("Name", name);
		cst.setProperty("Domain", domain);
		cst.setValue(value);
		return cst;
	}

	/**
	 * @param target 1 an expression, 2 a list, 3 a guard, 4 statements, 5 a law
	 */
	@Override
	public boolean verifySyntax(DataManager mng, CmdArray cmds, boolean cst, int target, boolean autoCreateData, String str)
			throws GrifException {
		_errors.setLength(0);
		_userInterrupt = false;
		MoK12HelpVerifySyntax syntax = new MoK12HelpVerifySyntax();
		syntax.setTarget(target);
		syntax.setCode(str);
		try {
			MoKSimulator.verifyCode(syntax);
		} catch (MocaException e) {
			throw new GrifException(ResCvt.getString("GLOBAL_SYNTAX_ERROR") + " : " + e.getMessage(), e);
		}
		QHelpVerifyEvaluation help = createHelpVerifyMoca();
		Set<String> unknown = help.getUnknownNames(mng, str, cst);
		if (unknown.isEmpty())
			return true;
		if (help.isNoCreate() || cst && unknown.stream().anyMatch(n -> mng.findByName(n, DataTypes.VAR, 105, 107, 3) != null)) {
			_errors.append(ResCvt.msgFormat("VERIFY_UNKNOWN_NAMES_MF", String.join(", ", unknown)));
			return false;
		}
		return createMissingParameters(cmds, mng, unknown, autoCreateData, false);
	}

	@Override
	public int getDefaultExpressionTarget() {
		return 1;
	}

	@Override
	public boolean hasErrors() {
		return _errors.length() > 0;
	}

	@Override
	public String getErrors() {
		return _errors.toString();
	}
}
