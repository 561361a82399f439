/*
 * Supplies the database plug-in's localised strings: one shared instance names the bundle it
 * reads, and the static getString and msgFormat pass each key to it.
 */
package Plugins.DBCst.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.List;

/**
 * Strings of the database plug-in (bundle Plugins.DBCst.DBStringResources).
 */
public class ResDBPlugin extends ResPlugin {
	public static final String RESOURCES = "Plugins.DBCst.DBStringResources";

	private static final ResDBPlugin __instance = new ResDBPlugin();

	@Override
	protected List<String> getResourceBundles() {
		// The only bundle searched for this plug-in's keys.
		return List.of(RESOURCES);
	}

	public static ResDBPlugin getInstance() {
		return __instance;
	}

	public static String getString(String key) {
		return __instance.getStringRes(key);
	}

	public static String msgFormat(String idPattern, Object... arguments) {
		return __instance.msgFormatRes(idPattern, arguments);
	}
}
