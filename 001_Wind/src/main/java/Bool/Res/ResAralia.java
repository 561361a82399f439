package Bool.Res;

import Cvt.Res.ResModule;

/**
 * Strings of the boolean modules: looked up in the "Bool.AraliaStringResources" bundle first, then in the shared
 * Cvt resources.
 */
public abstract class ResAralia {

	public static final String RESOURCES = "Bool.AraliaStringResources";

	private static final ResModule __res = new ResModule(RESOURCES);

	public static String getString(String key) {
		return __res.getString(key);
	}
}
