package Petri12.Res;

import Cvt.Res.ResCvt;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Strings of the Petri12 module: looked up in the "Petri12.Petri12StringResources" bundle first, then in the shared Cvt
 * resources.
 */
public abstract class ResPetri12 {

	public static final String RESOURCES = "Petri12.Petri12StringResources";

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

	/** The string of key formatted with args (MessageFormat). */
	public static String msgFormat(String key, Object... args) {
		return java.text.MessageFormat.format(getString(key), args);
	}
}
