package Torsalio.Res;

import Cvt.Res.ResModule;

/**
 * Strings of the reliability networks module: looked up in the "Torsalio.TorsalioStringResources" bundle first, then in the shared Cvt
 * resources.
 */
public abstract class ResTorsalio {

	public static final String RESOURCES = "Torsalio.TorsalioStringResources";

	private static final ResModule __res = new ResModule(RESOURCES);

	public static String getString(String key) {
		return __res.getString(key);
	}
}
