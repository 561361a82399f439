/*
 * Orders logicals by export name first; equal names fall back on the creation-then-data-type order
 * of the parent comparator.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

/**
 * Orders logicals by export name, then by creation.
 */
public class LogComparatorExport extends LogComparatorCreate {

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
		int res = a.getExport().compareTo(b.getExport());
		return res != 0 ? res : super.compare(a, b);
	}
}
