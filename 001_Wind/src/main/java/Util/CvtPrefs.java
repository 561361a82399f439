package Util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Values kept for the user between runs (java preferences of the program).
 */
public final class CvtPrefs {

	private static final Preferences PREFS = Preferences.userRoot().node("GRIF");

	private CvtPrefs() {
	}

	public static void put(String key, String value) {
		PREFS.put(key, value);
		try {
			PREFS.flush();
		} catch (BackingStoreException e) {
			Util.Logging.Loggeur.log(CvtPrefs.class, Util.Logging.Loggeur.WARNING, e);
		}
	}

	public static String get(String key, String def) {
		return PREFS.get(key, def);
	}
}
