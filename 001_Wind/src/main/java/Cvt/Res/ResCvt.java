package Cvt.Res;

import Cvt.Appl;

import Util.Logging.Loggeur;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * The program's strings: a list of bundles searched in order (the application's bundles, see
 * Appl.getResourceBundles, then those added), rebuilt when the locale changes.
 */
public class ResCvt
{
	public static final String RESOURCES = "Cvt.CvtStringResources";

	/** Null until the first updateLocale. */
	public static ArrayList<ResourceBundle> __resBundle = null;
	private static Locale __locale = null;

	public static Locale getLocale()
	{
		if (__locale == null)
			updateLocale(null);
		return __locale;
	}

	/**
	 * Reloads the bundles for the locale (null: the JVM default). Bundles added by addBundle are
	 * dropped.
	 */
	public static void updateLocale(Locale lgg)
	{
		__locale = lgg == null ? Locale.getDefault() : lgg;
		ArrayList<ResourceBundle> bundles = new ArrayList<>();
		List<String> paths = Appl.getResourceBundles();
		if (paths == null || paths.isEmpty())
			paths = List.of(RESOURCES, ResGreek.RESOURCES, "Cvt.LatinStringResources");
		for (String path : paths)
		{
			try
			{
				bundles.add(ResourceBundle.getBundle(path, __locale));
			}
			catch (MissingResourceException e)
			{
				Loggeur.log(Level.SEVERE, "Missing string resources " + path);
			}
		}
		__resBundle = bundles;
	}

	/** Adds a bundle searched after the others. */
	public static void addBundle(ResourceBundle bundle)
	{
		if (__resBundle == null)
			updateLocale(null);
		__resBundle.add(bundle);
	}

	/** The string of the key, or null when no bundle holds it. */
	public static String findString(String key)
	{
		if (key == null)
			return null;
		if (__resBundle == null)
			updateLocale(null);
		for (ResourceBundle bundle : __resBundle)
		{
			if (bundle.containsKey(key))
				return bundle.getString(key);
		}
		return null;
	}

	/** The string of the key; a key no bundle holds is logged and returned as is. */
	public static String getString(String key)
	{
		String str = findString(key);
		if (str == null)
		{
			Loggeur.log(Level.FINE, "Missing string resource " + key);
			return key;
		}
		return str;
	}

	/**
	 * The string of the key used as a MessageFormat pattern ({0}, {1}...); when formatting fails
	 * the error is logged and the pattern returned.
	 */
	public static String msgFormat(String idPattern, Object... arguments)
	{
		return format(idPattern, getString(idPattern), arguments);
	}

	/** The pattern (the string of idPattern) formatted; when formatting fails the error is logged and the pattern returned. */
	public static String format(String idPattern, String pattern, Object... arguments)
	{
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
