package Moca.Res;

import Cvt.Res.ResModule;

/**
 * Strings of the Moca module: looked up in the "Moca.MocaStringResources" bundle first, then in the shared Cvt
 * resources.
 */
public abstract class ResMoca {

	public static final String RESOURCES = "Moca.MocaStringResources";

	private static final ResModule __res = new ResModule(RESOURCES);

	public static String getString(String key) {
		return __res.getString(key);
	}
}
