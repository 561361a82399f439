package Risk.Res;

import Cvt.Res.ResCvt;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Strings of the risk analysis module: looked up in the "Risk.RiskStringResources" bundle first, then in the shared Cvt
 * resources.
 */
public abstract class ResRisk {

	public static final String RESOURCES = "Risk.RiskStringResources";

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
