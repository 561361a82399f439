package Cvt.Res;

import Cvt.Appl;

import Util.Logging.Loggeur;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Texts of the generated documentation (docbook): the bundles of
 * Appl.getResourceDocBookBundles.
 */
public class ResDocbook
{
	private static final ResDocbook __instance = new ResDocbook();

	private List<ResourceBundle> _bundles = null;

	public static ResDocbook getInstance()
	{
		return __instance;
	}

	public void updateLocale(Locale lgg)
	{
		_bundles = ResBundles.load(Appl.getResourceDocBookBundles(), lgg, null);
	}

	public List<ResourceBundle> getBundles()
	{
		if (_bundles == null)
			updateLocale(Locale.getDefault());
		return _bundles;
	}

	/** The text of the key, or null. */
	public static String findString(String key)
	{
		return ResBundles.find(__instance.getBundles(), key);
	}

	/** The text of the key; a missing key is logged and returned. */
	public static String getString(String key)
	{
		String str = findString(key);
		if (str == null)
		{
			Loggeur.log(Level.FINE, "Missing docbook resource " + key);
			return key;
		}
		return str;
	}

	public static String msgFormat(String idPattern, Object... arguments)
	{
		return ResCvt.format(idPattern, getString(idPattern), arguments);
	}
}
