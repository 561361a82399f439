package Util;

/**
 * Debug runs: started with the system property GRIF.debug=true, or with java assertions enabled.
 */
public final class Debug {

	private static final boolean DEBUG = Boolean.getBoolean("GRIF.debug") || assertionsEnabled();

	private Debug() {
	}

	private static boolean assertionsEnabled() {
		boolean enabled = false;
		assert enabled = true;
		return enabled;
	}

	public static boolean isDebug() {
		return DEBUG;
	}
}
