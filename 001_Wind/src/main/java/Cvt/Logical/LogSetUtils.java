package Cvt.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Children of a set (template) through one property of the children.
 */
public final class LogSetUtils {

	private LogSetUtils() {
	}

	/** Logicals referring to the set through their property prop. */
	public static List<Logical> getLogChildren(Logical set, String prop) {
		return new ArrayList<>(set.getParentUsers(prop));
	}

	/** True when log refers to the set through its property prop. */
	public static boolean contains(Logical set, String prop, Logical log) {
		return log != null && log.uses(prop, set);
	}
}
