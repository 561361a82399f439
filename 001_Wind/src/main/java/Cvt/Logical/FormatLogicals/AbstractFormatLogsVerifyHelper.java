package Cvt.Logical.FormatLogicals;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogCst;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

/**
 * Base of the syntax checkers: creation of the constants a formula uses but the model lacks.
 */
public abstract class AbstractFormatLogsVerifyHelper implements FormatLogsVerifyHelper {

	/** Set when the user refused the creation of the missing data. */
	protected boolean _userInterrupt = false;

	@Override
	public boolean getUserInterrupt() {
		return _userInterrupt;
	}

	/** Constant of the model named name, of the domain, with the value. */
	protected abstract LogCst createCst(String name, CvtDomain domain, double value);

	/**
	 * Creates, as constants of value 0, the data a formula uses but the model lacks. Without
	 * autoCreateData the user is asked first, unless silent (then nothing is created).
	 *
	 * @return true when nothing is missing any more
	 */
	protected boolean createMissingParameters(CmdArray cmds, DataManager mng, Set<String> newVars, boolean autoCreateData, boolean silent)
			throws GrifException {
		if (newVars == null || newVars.isEmpty()) {
			return true;
		}
		if (!autoCreateData) {
			if (silent || CvtDesktop.isConsoleMode()) {
				return false;
			}
			Appl appl = Appl.getAppl();
			int res = CvtOptionPane.showConfirmDialog(appl == null ? null : appl.getCurrentModal(),
					ResCvt.msgFormat("DLG_MSG_CREATE_MISSING_PARAMETERS_MF", String.join(", ", new TreeSet<>(newVars))),
					ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);
			if (res != JOptionPane.YES_OPTION) {
				_userInterrupt = true;
				return false;
			}
		}
		for (String name : new TreeSet<>(newVars)) {
			LogCst cst = createCst(name, CvtDomain.FLOAT, 0.0);
			if (cst == null) {
				throw new GrifException(ResCvt.msgFormat("DLG_MSG_NAME_INVALID_MF", name));
			}
			cst.setProperty("ID", new Util.Bean.CvtLong(mng.getLastID(cst.getDataType()) + 1L));
			CmdLogDataAdd cmd = new CmdLogDataAdd(mng.getDoc(), mng, cst);
			cmd.firstdo();
			if (cmds != null) {
				cmds.add(cmd);
			}
		}
		return true;
	}
}
