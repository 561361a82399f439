package Bool.Res;

import Cvt.Res.ResCvt;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Strings of the boolean modules: looked up in the "Bool.AraliaStringResources" bundle first, then in the shared
 * Cvt resources.
 */
public abstract class ResAralia {

	public static final String RESOURCES = "Bool.AraliaStringResources";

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
}
