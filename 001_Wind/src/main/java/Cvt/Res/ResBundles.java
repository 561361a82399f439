package Cvt.Res;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Loads a list of bundles for a locale; a missing bundle is logged and skipped.
 */
final class ResBundles
{
	private ResBundles()
	{
	}

	static List<ResourceBundle> load(List<String> paths, Locale lgg, ClassLoader loader)
	{
		List<ResourceBundle> bundles = new ArrayList<>();
		if (paths == null)
			return bundles;
		for (String path : paths)
		{
			try
			{
				bundles.add(loader == null ? ResourceBundle.getBundle(path, lgg) : ResourceBundle.getBundle(path, lgg, loader));
			}
			catch (MissingResourceException e)
			{
				Loggeur.log(Level.SEVERE, "Missing resources " + path);
			}
		}
		return bundles;
	}

	/** The string of the first bundle holding the key, or null. */
	static String find(List<ResourceBundle> bundles, String key)
	{
		if (key == null)
			return null;
		for (ResourceBundle bundle : bundles)
			if (bundle.containsKey(key))
				return bundle.getString(key);
		return null;
	}
}
