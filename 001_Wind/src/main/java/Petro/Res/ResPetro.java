package Petro.Res;

import Cvt.Res.ResModule;

/**
 * Strings of the Petro module: looked up in the "Petro.OStringResources" bundle first, then in the
 * shared Cvt resources.
 */
public abstract class ResPetro {

	public static final String RESOURCES = "Petro.OStringResources";

	private static final ResModule __res = new ResModule(RESOURCES);

	public static String getString(String key) {
		return __res.getString(key);
	}
}
