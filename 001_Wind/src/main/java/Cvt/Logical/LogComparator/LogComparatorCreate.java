/*
 * Comparator putting null before any logical, then ordering logicals by creation index, with ties
 * broken by data type.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import java.util.Comparator;

/**
 * Orders logicals by creation index, then by data type; null first.
 */
public class LogComparatorCreate implements Comparator<Logical> {

	@Override
	public int compare(Logical a, Logical b) {
		if (a == b) {
			return 0;
		}
		if (a == null) {
			return -1;
		}
		if (b == null) {
			return 1;
		}
		// A logical without a creation index counts as -1, so it sorts before one created with
		// index 0.
		Long ca = a.getLongProperty(Logical.PROP_CREATE, -1L);
		Long cb = b.getLongProperty(Logical.PROP_CREATE, -1L);
		int res = Long.compare(ca, cb);
		if (res != 0) {
			return res;
		}
		return Integer.compare(a.getDataType(), b.getDataType());
	}
}
