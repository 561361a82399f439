package Util.Collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Helpers on collections.
 */
public final class CvtCollections {

	private CvtCollections() {
	}

	/** dst gets the elements of src (the elements themselves are shared). */
	public static <T> void shallowCopy(Collection<? extends T> src, Collection<T> dst) {
		dst.clear();
		if (src != null)
			dst.addAll(src);
	}

	/** dst gets the entries of src (keys and values are shared). */
	public static <K, V> void shallowCopy(Map<? extends K, ? extends V> src, Map<K, V> dst) {
		dst.clear();
		if (src != null)
			dst.putAll(src);
	}

	public static int[] toIntTable(Collection<Integer> values) {
		return values.stream().mapToInt(Integer::intValue).toArray();
	}

	public static List<Integer> toIntergerList(int[] values) {
		List<Integer> res = new ArrayList<>(values.length);
		for (int v : values)
			res.add(v);
		return res;
	}
}
