package Util.Collection;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Sorted set of values that are not negative (nor NaN): the others are not added.
 */
public class NonNegativeDoubleTreeSet extends TreeSet<Double> {

	public NonNegativeDoubleTreeSet() {
	}

	public NonNegativeDoubleTreeSet(Collection<Double> values) {
		addAll(values);
	}

	@Override
	public boolean add(Double d) {
		if (d == null || d.isNaN() || d < 0)
			return false;
		return super.add(d);
	}

	@Override
	public boolean addAll(Collection<? extends Double> c) {
		boolean changed = false;
		for (Double d : c)
			changed |= add(d);
		return changed;
	}
}
