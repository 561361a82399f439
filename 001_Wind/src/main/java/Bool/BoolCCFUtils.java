package Bool;

import Bool.Doc.LogCCF;

import Cvt.Logical.Logical;

import java.util.Collection;

/**
 * Common cause groups of the logicals.
 */
public abstract class BoolCCFUtils {

	private BoolCCFUtils() {
	}

	/** The groups the logical is a member of. */
	public static Collection<LogCCF> getCCFs(Logical log) {
		return log.getParentUsers(LogCCF.class, LogCCF.PROP_MEMBERS);
	}

	/**
	 * True when the logical is a member of a common cause group; the groups are added to ccfs when it
	 * is not null.
	 */
	public static boolean hasCCF(Logical log, Collection<LogCCF> ccfs) {
		Collection<LogCCF> found = getCCFs(log);
		if (ccfs != null) {
			ccfs.addAll(found);
		}
		return !found.isEmpty();
	}
}
