package Cvt;

/**
 * Versions of the program, written "major.minor.patch.build" (e.g. "18.1.0.0").
 */
public final class GRIFVersions {

	/** Version of this program. */
	public static final String CURRENT = Document.APPL_VERSION;

	private GRIFVersions() {
	}

	/**
	 * Compares two versions number by number; a missing number counts as 0 and a part that is not
	 * a number as -1. Negative, zero or positive as v1 is older, equal or newer than v2.
	 */
	public static int compareTo(String v1, String v2) {
		String[] p1 = v1 == null ? new String[0] : v1.trim().split("\\.");
		String[] p2 = v2 == null ? new String[0] : v2.trim().split("\\.");
		for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
			int n1 = i < p1.length ? toInt(p1[i]) : 0;
			int n2 = i < p2.length ? toInt(p2[i]) : 0;
			if (n1 != n2) {
				return Integer.compare(n1, n2);
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * True when version is not newer than this program: a file it wrote can be read without
	 * loss. With orEqual false the version must be strictly older.
	 */
	public static boolean isDescendantVersion(String version, boolean orEqual) {
		int cmp = compareTo(version, CURRENT);
		return orEqual ? cmp <= 0 : cmp < 0;
	}
}
