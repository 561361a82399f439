package Moca;

import Cvt.Appl;
import Cvt.Box.BoxParseFileError;

/**
 * Report of the errors the Monte Carlo engine finds in a net it is given.
 */
public final class Moca12Verifier {

	private static BoxParseFileError __dlg = null;
	private static int __codeRefresh = -1;

	private Moca12Verifier() {
	}

	/** The dialog showing the error of a net the engine could not read for a simulation. */
	public static BoxParseFileError getSimulErrorDlg() {
		Appl appl = Appl.getAppl();
		int code = appl == null ? -1 : appl.getCodeRefresh();
		if (__dlg == null || code != __codeRefresh) {
			__dlg = new BoxParseFileError(appl == null ? null : appl.getFrame());
			__codeRefresh = code;
		}
		return __dlg;
	}
}
