package Cvt.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Logical standing for a set of logicals (a template): its children are the logicals its property
 * Logicals holds.
 */
public interface LogSet {

	/** Logicals of this set. */
	default List<Logical> getLogChildren() {
		return LogSetUtils.getLogChildren((Logical) this, "Logicals");
	}

	/** Logicals of this set that are instances of cl. */
	default <T> List<T> getLogChildren(Class<T> cl) {
		List<T> res = new ArrayList<>();
		for (Logical log : getLogChildren()) {
			if (cl.isInstance(log)) {
				res.add(cl.cast(log));
			}
		}
		return res;
	}

	default boolean isEmpty() {
		return getLogChildren().isEmpty();
	}
}
