package SIL.Res;

import Cvt.Res.ResCvt;

import Util.Logging.Loggeur;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Strings of the SIL module (safety integrity levels): looked up in the "SIL.SILStringResources" bundle first, then in the shared Cvt
 * resources.
 */
public abstract class ResSIL {

	public static final String RESOURCES = "SIL.SILStringResources";

	private static ResourceBundle __bundle = null;

	private static ResourceBundle getBundle() {
		if (__bundle == null) {
			try {
				__bundle = ResourceBundle.getBundle(RESOURCES, ResCvt.getLocale());
			} catch (MissingResourceException e) {
				return null;
			}
		}
		return __bundle;
	}

	public static String getString(String key) {
		ResourceBundle bundle = getBundle();
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		return ResCvt.getString(key);
	}

	public static String msgFormat(String idPattern, Object... arguments) {
		String pattern = getString(idPattern);
		try {
			return MessageFormat.format(pattern, arguments);
		} catch (IllegalArgumentException e) {
			Loggeur.log(Level.WARNING, "Error during MessageFormat.format(\"" + pattern + "\") for " + idPattern);
			return pattern;
		}
	}
}
