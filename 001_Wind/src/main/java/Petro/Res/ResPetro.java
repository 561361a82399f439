package Petro.Res;

import Cvt.Res.ResCvt;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Strings of the Petro module: looked up in the "Petro.OStringResources" bundle first, then in the
 * shared Cvt resources.
 */
public abstract class ResPetro {

	public static final String RESOURCES = "Petro.OStringResources";

	private static ResourceBundle __bundle = null;

	private static ResourceBundle getBundle() {
		if (__bundle == null) {
			try {
				__bundle = ResourceBundle.getBundle(RESOURCES);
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

	public static String msgFormat(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}
}
