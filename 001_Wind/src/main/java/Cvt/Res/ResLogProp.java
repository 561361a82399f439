package Cvt.Res;

import Cvt.Appl;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts of the logical properties: the bundles of Appl.getResourceLogPropBundles, loaded for the
 * current language.
 */
public class ResLogProp
{
	private static final ResLogProp __instance = new ResLogProp();

	private List<ResourceBundle> _bundles = List.of();

	public static ResLogProp getInstance()
	{
		return __instance;
	}

	public void updateLocale(Locale lgg)
	{
		_bundles = ResBundles.load(Appl.getResourceLogPropBundles(), lgg, null);
	}
}
