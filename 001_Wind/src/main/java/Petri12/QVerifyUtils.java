package Petri12;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

/**
 * Checks of the formulas of a net: the value of a formula of constants, the syntax of a formula,
 * a formula naming no removed data.
 */
public class QVerifyUtils {

	protected QVerifyUtils() {
	}

	/** The value of the formula code, see {@link #getCstValueIfPossible(DataManager, Logical, GRIFMessages, String, String)}. */
	public static Double getCstValueIfPossible(DataManager mng, String code) {
		return getCstValueIfPossible(mng, null, null, code, null);
	}

	/**
	 * The value of the formula code when it uses only constants; NaN when it uses a variable (or
	 * another data whose value changes); null when it is not a formula of the net (the reason goes
	 * to mess, about log, prefixed by desc).
	 */
	public static Double getCstValueIfPossible(DataManager mng, Logical log, GRIFMessages mess, String code, String desc) {
		String prefix = desc == null || desc.isEmpty() ? "" : desc + " : ";
		if (code == null || code.isBlank()) {
			error(mess, log, prefix + ResCvt.getString("DLG_VALUE_ERROR"));
			return null;
		}
		for (QCompilHelper.Name name : QCompilHelper.scanNames(code)) {
			if (name.call)
				continue;
			if (mng.findByName(DataTypes.CST, name.text) != null)
				continue;
			if (mng.findByName(name.text, DataTypes.VAR, 105, 107, 3) != null)
				return Double.NaN;
			error(mess, log, prefix + ResCvt.msgFormat("VERIFY_UNKNOWN_NAMES_MF", name.text));
			return null;
		}
		try {
			return mng.getEvaluateHelper().evaluate(code);
		} catch (GrifException e) {
			error(mess, log, prefix + e.getMessage());
			return null;
		}
	}

	/** The formula is a plain number (no data, no operation). */
	public static boolean isNumberExpression(DataManager mng, String code) {
		if (code == null || code.isBlank())
			return false;
		try {
			Double.parseDouble(code.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static void error(GRIFMessages mess, Logical log, String msg) {
		if (mess != null)
			GRIFMessageLog.addLogicalError(mess, log, msg);
	}

	/** The formula is not empty and is a correct formula of the net (the reason goes to mess). */
	public static boolean isCorrectExpression(Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl, String desc) {
		return FormatLogicals.isCorrect(log, mess, null, fl, desc, false, false);
	}

	/** The formula names no data removed from the net (the reason goes to mess). */
	public static boolean isWithoutDetach(Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl, String desc) {
		if (fl == null || !fl.withDetach())
			return true;
		String prefix = desc == null || desc.isEmpty() ? "" : desc + " : ";
		error(mess, log, prefix + ResCvt.msgFormat("DLG_MSG_INVALID_FORMULA", fl.getFormatedText()));
		return false;
	}
}
