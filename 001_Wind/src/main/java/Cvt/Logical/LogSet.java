package Cvt.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Logical standing for a set of logicals (a template): its children are the logicals using it.
 */
public interface LogSet {

	/** Logicals using this set. */
	default List<Logical> getLogChildren() {
		return new ArrayList<>(((Logical) this).getParentUsers());
	}

	/** Logicals using this set that are instances of cl. */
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
