/*
 * String helpers for trimming, common prefixes, shortening lines and quoting. It also builds a new
 * name that an AllowedNewName callback accepts, either by raising a trailing number or by
 * appending a separator and a number.
 */
package Util.Txt;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String trimToNull(String str) {
        if (str == null)
            return null;

        final String trim = str.trim();

        if (trim.isEmpty())
            return null;

        return trim;
    }

    public interface AllowedNewName {
        public boolean allowed(String name);
    }

    /**
     * Group 1 is everything up to the last non-digit and group 2 is the trailing digits; a name
     * made only of digits does not match.
     */
    private static Pattern _nameAndIDSeparator = Pattern.compile("^(.*[^0-9])([0-9]+)$");
    private static final String UNDERSCORE_SUFFY = "_";

    public static String getNewName(final String actualName) {
        // Any name other than the current one is accepted, so one change is enough.
        AllowedNewName allowedName = new AllowedNewName() {
            @Override
            public boolean allowed(String name) {
                return !name.equals(actualName);
            }
        };

        return getNewName(actualName, allowedName, _nameAndIDSeparator, UNDERSCORE_SUFFY);
    }

    public static String getNewName(final String actualName, AllowedNewName allowedNames, Pattern specPattern, String defaultSeparator) {
        // A null callback, or one that accepts the current name, leaves the name unchanged.
        if (allowedNames == null || allowedNames.allowed(actualName))
            return actualName;

        Matcher m = specPattern.matcher(actualName);

        // Without trailing digits the separator and 2 are appended: "item" becomes "item_2" and
        // "123" becomes "123_2".
        if (!m.matches())
            return getNewName(actualName + defaultSeparator, 2, allowedNames);

        assert (m.groupCount() == 2);

        String prefix = m.group(1);
        String num = m.group(2);

        // A trailing number is raised by one: "item7" becomes "item8". Digits beyond int range
        // make parseInt throw NumberFormatException.
        return getNewName(prefix, Integer.parseInt(num) + 1, allowedNames);
    }

    private static String getNewName(String baseName, int startIdx, AllowedNewName allowedNames) {
        String newName = baseName + startIdx;
        long num = startIdx;

        // Counts upward from startIdx until the callback accepts a name.
        while (!allowedNames.allowed(newName)) {
            StringBuffer sb = new StringBuffer();
            sb.append(baseName);
            sb.append(String.valueOf(num));

            newName = sb.toString();
            ++num;
        }

        return newName;
    }

    /**
     * Example: "abcX" and "abY" give "ab".
     */
    public static String greatestCommonPrefix(String a, String b) {
        final int minLength = Math.min(a.length(), b.length());

        for (int i = 0; i < minLength; i++) {
            if (a.charAt(i) != b.charAt(i)) { return a.substring(0, i); }
        }
        return a.substring(0, minLength);
    }

    public static String reduceLinesSize(final int max, String st) {
        if (max <= 0 || st == null || st.length() < max)
            return st;

        final StringBuffer newTxt = new StringBuffer(max);
        // StringTokenizer skips empty lines. Each kept line is followed by "\n", the last one
        // included.
        final StringTokenizer stk = new StringTokenizer(st, "\n");

        while (stk.hasMoreElements()) {
            final String ligne = (String) stk.nextElement();

            newTxt.append(reduceLineSize(ligne, max));
            newTxt.append("\n");
        }

        return newTxt.toString();
    }

    public static String reduceLineSize(String st, int max) {
        if (st.length() <= max)
            return st;

        // At 3 characters or fewer there is no room for an ellipsis, so the text is cut. Otherwise
        // max-3 characters are kept plus "...": "abcdefgh" with max 6 gives "abc...".
        if (max <= 3)
            return st.substring(0, max);

        final StringBuffer sb = new StringBuffer(max);
        sb.append(st.substring(0, max - 3));
        sb.append("...");

        return sb.toString();
    }

    public static String doubleQuote(final String txt) {
        final String quoted;
        if (txt == null) {
            quoted = "\"\"";
        }
        else if (txt.startsWith("\"") && txt.endsWith("\"")) {
            quoted = txt;
        }
        else {
            quoted = new StringBuilder(txt.length() + 2).append("\"").append(txt).append("\"").toString();
        }
        return quoted;
    }
}
