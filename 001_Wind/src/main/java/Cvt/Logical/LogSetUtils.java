package Cvt.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Children of a set (template): the logicals its property holds.
 */
public final class LogSetUtils {

	private LogSetUtils() {
	}

	/** Logicals held by the property prop of the set, in its order. */
	public static List<Logical> getLogChildren(Logical set, String prop) {
		return new ArrayList<>(set.getLogicalsUsed(prop, Logical.class));
	}

	/** True when the property prop of the set holds log. */
	public static boolean contains(Logical set, String prop, Logical log) {
		return log != null && set.uses(prop, log);
	}
}
