package ETree.Res;

import Cvt.Res.ResModule;

/**
 * Strings of the event trees module: looked up in the "ETree.ETreeStringResources" bundle first, then in the shared Cvt
 * resources.
 */
public abstract class ResETree {

	public static final String RESOURCES = "ETree.ETreeStringResources";

	private static final ResModule __res = new ResModule(RESOURCES);

	public static String getString(String key) {
		return __res.getString(key);
	}
}
