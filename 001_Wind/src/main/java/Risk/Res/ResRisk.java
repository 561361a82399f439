package Risk.Res;

import Cvt.Res.ResModule;

/**
 * Strings of the risk analysis module: looked up in the "Risk.RiskStringResources" bundle first, then in the shared Cvt
 * resources.
 */
public abstract class ResRisk {

	public static final String RESOURCES = "Risk.RiskStringResources";

	private static final ResModule __res = new ResModule(RESOURCES);

	public static String getString(String key) {
		return __res.getString(key);
	}
}
