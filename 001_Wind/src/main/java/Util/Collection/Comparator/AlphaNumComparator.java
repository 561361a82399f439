/*
 * Walks both texts in step, comparing each run of digits by its numeric value and each other
 * character by its code, with or without case, through one of two shared instances.
 */
package Util.Collection.Comparator;

import java.util.Comparator;

/**
 * Compares texts with their numbers read as numbers: "item2" comes before "item10".
 */
public final class AlphaNumComparator implements Comparator<String> {

	private static final AlphaNumComparator CASE = new AlphaNumComparator(false);
	private static final AlphaNumComparator NO_CASE = new AlphaNumComparator(true);

	private final boolean _ignoreCase;

	private AlphaNumComparator(boolean ignoreCase) {
		_ignoreCase = ignoreCase;
	}

	public static AlphaNumComparator getInstance(boolean ignoreCase) {
		return ignoreCase ? NO_CASE : CASE;
	}

	@Override
	public int compare(String s1, String s2) {
		// A null text sorts before any text, and two nulls are equal.
		if (s1 == null || s2 == null)
			return s1 == null ? (s2 == null ? 0 : -1) : 1;
		int i = 0, j = 0;
		while (i < s1.length() && j < s2.length()) {
			char c1 = s1.charAt(i), c2 = s2.charAt(j);
			if (Character.isDigit(c1) && Character.isDigit(c2)) {
				int e1 = i, e2 = j;
				while (e1 < s1.length() && Character.isDigit(s1.charAt(e1)))
					e1++;
				while (e2 < s2.length() && Character.isDigit(s2.charAt(e2)))
					e2++;
				// Leading zeros are dropped but one digit is kept, so "007" and "7" compare equal;
				// a longer number is larger, and numbers of equal length compare as text, so runs
				// of any length never overflow. For "item2" against "item10", the runs "2" and
				// "10" have lengths 1 and 2, so the result is negative.
				String n1 = s1.substring(i, e1).replaceFirst("^0+(?=.)", "");
				String n2 = s2.substring(j, e2).replaceFirst("^0+(?=.)", "");
				int c = n1.length() != n2.length() ? Integer.compare(n1.length(), n2.length()) : n1.compareTo(n2);
				if (c != 0)
					return c;
				i = e1;
				j = e2;
			} else {
				int c = _ignoreCase ? Character.compare(Character.toLowerCase(c1), Character.toLowerCase(c2)) : Character.compare(c1, c2);
				if (c != 0)
					return c;
				i++;
				j++;
			}
		}
		// Once either text runs out, the one with fewer characters left comes first: "a" before
		// "a1".
		return Integer.compare(s1.length() - i, s2.length() - j);
	}
}
