/*
 * Serves the plug-in's strings through one shared instance whose only bundle is RESOURCES; the
 * static getString looks a key up through that instance's inherited getStringRes.
 */
package Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.List;

/**
 * Strings of the XLS importer plug-in (bundle Res.XlsStringResources).
 */
public class ResXls extends ResPlugin
{
	public static final String RESOURCES = "Res.XlsStringResources";

	private static final ResXls __instance = new ResXls();

	@Override
	protected List<String> getResourceBundles()
	{
		return List.of(RESOURCES);
	}

	public static ResPlugin getInstance()
	{
		return __instance;
	}

	public static String getString(String key)
	{
		return __instance.getStringRes(key);
	}
}
