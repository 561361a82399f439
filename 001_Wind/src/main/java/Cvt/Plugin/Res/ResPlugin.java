package Cvt.Plugin.Res;

import Util.Logging.Loggeur;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Strings of a plug-in: its own bundles (getResourceBundles), loaded through the plug-in's class
 * loader for the current language.
 */
public abstract class ResPlugin
{
	private List<ResourceBundle> _bundles = null;

	/** Base names of the plug-in's string bundles, searched in this order. */
	protected abstract List<String> getResourceBundles();

	public void updateLocale(Locale lgg)
	{
		List<ResourceBundle> bundles = new ArrayList<>();
		for (String path : getResourceBundles())
		{
			try
			{
				bundles.add(ResourceBundle.getBundle(path, lgg, getClass().getClassLoader()));
			}
			catch (MissingResourceException e)
			{
				Loggeur.log(Level.SEVERE, "Missing plugin resources " + path);
			}
		}
		_bundles = bundles;
	}

	/** The string of the key, or null when no bundle holds it. */
	public String findStringRes(String key)
	{
		if (_bundles == null)
			updateLocale(Locale.getDefault());
		for (ResourceBundle bundle : _bundles)
			if (bundle.containsKey(key))
				return bundle.getString(key);
		return null;
	}

	/** The string of the key; a missing key is logged and returned. */
	public String getStringRes(String key)
	{
		String str = findStringRes(key);
		if (str == null)
		{
			Loggeur.log(Level.FINE, "Missing plugin string resource " + key);
			return key;
		}
		return str;
	}

	public String msgFormatRes(String idPattern, Object... arguments)
	{
		String pattern = getStringRes(idPattern);
		try
		{
			return MessageFormat.format(pattern, arguments);
		}
		catch (IllegalArgumentException e)
		{
			Loggeur.log(Level.WARNING, "Error during MessageFormat.format(\"" + pattern + "\") for " + idPattern);
			return pattern;
		}
	}
}
