package Petri12.Res;

import Cvt.Res.ResModule;

/**
 * Strings of the Petri12 module: looked up in the "Petri12.Petri12StringResources" bundle first, then in the shared Cvt
 * resources.
 */
public abstract class ResPetri12 {

	public static final String RESOURCES = "Petri12.Petri12StringResources";

	private static final ResModule __res = new ResModule(RESOURCES);

	public static String getString(String key) {
		return __res.getString(key);
	}

	public static String msgFormat(String idPattern, Object... arguments) {
		return __res.msgFormat(idPattern, arguments);
	}
}
