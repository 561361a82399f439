package Util;

import java.util.function.Predicate;

/**
 * A filter of objects (nodes of a tree, items of a list...).
 */
public interface Filter<T> extends Predicate<T> {

	/** False when the filter, as set, lets everything through. */
	default boolean isUseFull() {
		return true;
	}

	/** What the filter looks for (the searched text...), or null. */
	default Object getMatchingValue() {
		return null;
	}

	static <T> Filter<T> of(Predicate<T> predicate) {
		return predicate::test;
	}
}
