package Util;

/**
 * Hides the digits of numbers written as text, digit by digit through a table.
 */
public final class NumberCryptUtils {

	private NumberCryptUtils() {
	}

	/**
	 * Each digit d of the mantissa (before the 'E', when mantissa) and of the exponent (after it,
	 * when exp) is replaced by table[d]; other characters are kept.
	 */
	public static String cryptString(String txt, char[] table, boolean mantissa, boolean exp) {
		StringBuilder sb = new StringBuilder(txt.length());
		boolean inExp = false;
		for (int i = 0; i < txt.length(); i++) {
			char c = txt.charAt(i);
			if (c == 'E' || c == 'e')
				inExp = true;
			if (c >= '0' && c <= '9' && (inExp ? exp : mantissa))
				sb.append(table[c - '0']);
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
