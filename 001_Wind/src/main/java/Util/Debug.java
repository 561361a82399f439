package Util;

/**
 * Debug runs. The program names no switch that starts one (assertions, which every test run
 * enables, are no such switch), so a run is never a debug run.
 */
public final class Debug {

	private Debug() {
	}

	public static boolean isDebug() {
		return false;
	}
}
