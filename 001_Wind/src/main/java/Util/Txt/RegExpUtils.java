/*
 * Regex helpers for literal text replacement and for find/replace pairs that add a prefix or a
 * suffix. They also split or scan text while ignoring characters nested in parentheses, tracked by
 * a depth counter that rises at '(' and falls at ')'.
 */
package Util.Txt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpUtils {

    /**
     * To avoid to have an error about Illegal/Unsupported escape sequence
     * => Use Pattern.quote & Matcher.quoteReplacement
     */
    public static String replaceAllSafe(String text, String txtToSearch, String replTxt) {
        // Null or empty text gives "". Both the search text and the replacement are quoted, so
        // characters such as "." or "$" match and insert literally.
        return (text == null || text.isEmpty()) ? ""
                : text.replaceAll(Pattern.quote(txtToSearch), Matcher.quoteReplacement(replTxt));
    }

    public static String[] getPrefixRegExp(String prefix) {
        // The pair is {pattern, replacement}. The group captures the text from the start, and the
        // quoted prefix goes before $1, so a prefix "a$" gives the replacement "a\$$1".
        String find = "(^.*)";
        String replace = Matcher.quoteReplacement(prefix) + "$1";

        return new String[] { find, replace };
    }

    public static String[] getSuffixRegExp(String prefix) {
        String find = "(^.*)";
        String replace = "$1" + Matcher.quoteReplacement(prefix);

        return new String[] { find, replace };
    }

    /**
     * Separators inside parentheses stay in the current piece: "a,(b,c),d" split on ',' gives "a",
     * "(b,c)" and "d". The last piece is always added, so "" gives one empty piece and a trailing
     * separator gives a trailing empty piece.
     */
    public static List<String> splitExceptParenthesis(String stringToSplit, char spliChar) {
        final List<String> splitted = new ArrayList<>();
        int level = 0;
        StringBuilder word = new StringBuilder();

        for (char c : stringToSplit.toCharArray()) {
            if (c == spliChar && level == 0) {
                splitted.add(word.toString());
                word.setLength(0);
            } else {
                if (c == '(') {
                    level++;
                }
                if (c == ')') {
                    level--;
                }
                word.append(c);
            }
        }
        splitted.add(word.toString());

        return splitted;
    }

    /**
     * Returns true at the first '-' found at depth 0: " a - b" is true and " a + (a - b)" is
     * false.
     */
    public static boolean containsMinusWithoutParenthesis(String stringToSplit) {
        int level = 0;

        for (char c : stringToSplit.toCharArray()) {
            if (c == '-' && level == 0) {
                return true;
            } else {
                if (c == '(') {
                    level++;
                }
                if (c == ')') {
                    level--;
                }
            }
        }

        return false;
    }

    /**
     * Prints the result for sample expressions.
     */
    public static void main(String[] args) {
        String test = " a - b";
        System.out.println(test + " : " + containsMinusWithoutParenthesis(test));
        test = " a - 3*b";
        System.out.println(test + " : " + containsMinusWithoutParenthesis(test));
        test = " a + (a - b)";
        System.out.println(test + " : " + containsMinusWithoutParenthesis(test));
        test = " a - ( 4 + 3)";
        System.out.println(test + " : " + containsMinusWithoutParenthesis(test));
        test = " (a - b) * 3 - (8*780)";
        System.out.println(test + " : " + containsMinusWithoutParenthesis(test));

        test = "(6*8760.) + (6*8760.) - (6*8760.)";
        System.out.println(test + " : " + containsMinusWithoutParenthesis(test));
        test = "((6*8760.) + (6*8760.) - (6*8760.))";
        System.out.println(test + " : " + containsMinusWithoutParenthesis(test));
    }
}
