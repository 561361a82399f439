package Util.Collection;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.RandomAccess;

/**
 * Elements kept sorted by a comparator and reached by their rank (0 for the first).
 */
public class TreeRank<T> extends AbstractList<T> implements RandomAccess {

	private final List<T> _elements = new ArrayList<>();
	private final Comparator<? super T> _comparator;

	public TreeRank(Comparator<? super T> comparator) {
		_comparator = comparator;
	}

	/** Inserts elt at its rank (after the elements equal to it). */
	@Override
	public boolean add(T elt) {
		int idx = Collections.binarySearch(_elements, elt, _comparator);
		if (idx < 0)
			idx = -idx - 1;
		else
			while (idx < _elements.size() && _comparator.compare(_elements.get(idx), elt) == 0)
				idx++;
		_elements.add(idx, elt);
		return true;
	}

	@Override
	public T get(int rank) {
		return _elements.get(rank);
	}

	@Override
	public T remove(int rank) {
		return _elements.remove(rank);
	}

	@Override
	public int size() {
		return _elements.size();
	}

	public Comparator<? super T> getComparator() {
		return _comparator;
	}
}
