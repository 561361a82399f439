package Risk;

import Bool.Law.ArlLawManager;

import Cvt.Document;
import Cvt.UseMode.UseMode;

import java.util.List;

/**
 * Use mode of the risk studies by the Omega 25 method: the barriers are given by their probability
 * levels (NP laws) and the scenarios are followed through their links.
 */
public class UseModeRiskOmega25 extends UseMode {

	public static final String OPT_KEY = "RiskOmega25";

	public UseModeRiskOmega25() {
		super(OPT_KEY, "OPTION_USEMODE_RISK_OMEGA25", List.of(ArlLawManager.IDLAW_NP, ArlLawManager.IDLAW_CST2, ArlLawManager.IDLAW_EXP));
	}

	/** Whether the document (the current one when null) is studied in this mode. */
	public static boolean isCurrent(Document doc) {
		return OPT_KEY.equals(UseMode.getMode(doc).getOptKey());
	}
}
