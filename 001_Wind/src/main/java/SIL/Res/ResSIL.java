package SIL.Res;

import Cvt.Res.ResModule;

/**
 * Strings of the SIL module (safety integrity levels): looked up in the "SIL.SILStringResources" bundle first, then in the shared Cvt
 * resources.
 */
public abstract class ResSIL {

	public static final String RESOURCES = "SIL.SILStringResources";

	private static final ResModule __res = new ResModule(RESOURCES);

	public static String getString(String key) {
		return __res.getString(key);
	}

	public static String msgFormat(String idPattern, Object... arguments) {
		return __res.msgFormat(idPattern, arguments);
	}
}
