package Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.util.List;

/**
 * Icons of the XLS importer plug-in (bundle Res.XlsIconResources; the plug-in has none).
 */
public class ResXlsIcon extends ResIconPlugin
{
	public static final String RESOURCES = "Res.XlsIconResources";

	private static final ResXlsIcon __instance = new ResXlsIcon();

	@Override
	protected List<String> getResourceBundles()
	{
		return List.of(RESOURCES);
	}

	public static ResIconPlugin getInstance()
	{
		return __instance;
	}
}
