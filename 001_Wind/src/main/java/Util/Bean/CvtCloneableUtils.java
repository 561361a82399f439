package Util.Bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Deep copies of containers of CvtCloneable values.
 */
public final class CvtCloneableUtils {

	private CvtCloneableUtils() {
	}

	/** A map with the same keys and a clone of each CvtCloneable value (other values are shared). */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> clone(Map<K, V> src) {
		Map<K, V> copy = new LinkedHashMap<>();
		for (Map.Entry<K, V> e : src.entrySet()) {
			V v = e.getValue();
			copy.put(e.getKey(), v instanceof CvtCloneable c ? (V) c.clone() : v);
		}
		return copy;
	}
}
