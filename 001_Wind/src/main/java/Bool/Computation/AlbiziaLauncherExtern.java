/*
 * Command-line entry point for the launcher. It supplies feature ID 6, a login that throws the
 * handle's messages when its version is not usable, and a logout, then exits the process with the
 * status from run.
 */
package Bool.Computation;

import Sentinel.CvtHasp;
import Sentinel.HaspException;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

public class AlbiziaLauncherExtern extends AlbiziaLauncher {

	public AlbiziaLauncherExtern() {
		super();
	}

	@Override
	public int getHaspID() {
		return 6;
	}

	@Override
	public void loginHasp() throws GrifException {
		CvtHasp hasp = CvtHasp.getInstance(getHaspID());
		if (!hasp.isVersionUsable()) {
			GRIFMessages msgs = hasp.getMessages();
			throw new GrifException(msgs);
		}
	}

	@Override
	public void logoutHasp() {
		// Logs out only when CvtHasp reports a version with Hasp; a logout failure is logged and
		// not rethrown, so run still returns its status.
		if (CvtHasp.isVersionWithHasp()) {
			try {
				Loggeur.log(Loggeur.INFO, "Hasp logout...");
				CvtHasp.getInstance().logout();
			} catch (HaspException e) {
				Loggeur.log(e);
			}
		} else {
			Loggeur.log(Loggeur.INFO, "Logout (no Hasp)");
		}

	}
	
	public static void main(String[] args) {
		 int ret = AlbiziaLauncher.run(new AlbiziaLauncherExtern(), args);
		 System.exit(ret);
	}

}
