/*
 * Text layout helpers: word wrapping to a width, turning plain text into simple HTML and back, and
 * building an HTML table from tab-separated lines. They also shorten text around a completion
 * string and count lines. wrapToHtml wraps first and escapes afterwards, so the line breaks it
 * inserts become <br> tags.
 */
package Util.Txt;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.StringTokenizer;

public class TextWrapper {

    public static String wrap(String txt, final int width, final String EOL) {
        final StringBuilder result = new StringBuilder(txt.length());

        // Text that already holds EOL is cut into lines, and each line is wrapped by a recursive
        // call. Existing breaks are kept and no line joins the next.
        if (txt.contains(EOL)) {
            int eolIdx = -1;

            while ((eolIdx = txt.indexOf(EOL)) != -1) {
                final String lineOnLeft = txt.substring(0, eolIdx);
                final String wrappedLine = wrap(lineOnLeft, width, EOL);

                result.append(wrappedLine);
                // An EOL is added only if the wrapped piece does not already end with one.
                if (!wrappedLine.endsWith(EOL))
                    result.append(EOL);

                txt = txt.substring(eolIdx + EOL.length(), txt.length());
            }

            result.append(wrap(txt, width, EOL));
            return result.toString();
        }

        // Delimiters come back as tokens, so spaces, commas and ')' stay in the output and a break
        // can fall after any of them.
        final StringTokenizer st = new StringTokenizer(txt, "\t ,)", true);

        StringBuilder currentLine = new StringBuilder(32);

        while (st.hasMoreTokens()) {
            final String token = st.nextToken();

            // A token that would pass the width starts a new line, and a token longer than the
            // width sits alone, unbroken. Width 10 and "hello world": "hello " is 6 characters and
            // adding "world" makes 11, so the result is "hello " EOL "world".
            if (currentLine.length() + token.length() > width) {
                if (currentLine.length() > 0) {
                    result.append(currentLine);
                    result.append(EOL);
                }

                currentLine = new StringBuilder(32);
            }

            currentLine.append(token);
        }

        result.append(currentLine);

        return result.toString();
    }

    public static String wrapToHtml(String txt, final int width, boolean addHtmlTag) {
        // Text that already starts with <html> is taken as HTML and returned unchanged.
        if (txt.startsWith("<html>"))
            return txt;

        final StringBuilder result = new StringBuilder(txt.length());

        if (addHtmlTag)
            result.append("<html>");

        result.append(replaceToHtml(wrap(txt, width, "\n")));

        if (addHtmlTag)
            result.append("</html>");

        return result.toString();
    }

    public static String wrapToHtml(String txt, final int width) {
        return wrapToHtml(txt, width, true);
    }

    public static String wrapToHtml(String txt) {
        return wrapToHtml(txt, 10 * 8); // 80 chars
    }

    public static String toHtml(String txt) {
        final StringBuilder result = new StringBuilder(txt.length() + 14);

        result.append("<html>");
        result.append(replaceToHtml(txt));
        result.append("</html>");

        return result.toString();
    }

    public static String replaceToHtml(String txt) {
        // '<' and '>' are escaped before "<br>" is inserted, so the generated tags are not escaped
        // themselves. A tab becomes two non-breaking spaces.
        return txt.replace("<", "&lt;") //
                .replace(">", "&gt;") //
                .replace(" ", "&nbsp;") //
                .replace("\n", "<br>") //
                .replace("\t", "&nbsp;&nbsp;");
    }

    public static String toHtmlTable(String txt) {
        final StringBuilder result = new StringBuilder(txt.length() + 14);

        result.append("<html>\n<body>\n<table>\n");
        final BufferedReader br = new BufferedReader(new StringReader(txt));
        String line = null;

        try {
            while ((line = br.readLine()) != null) {
                result.append("<tr>");
                // StringTokenizer skips empty cells, so consecutive tabs act as one cell boundary
                // and yield no empty cell.
                StringTokenizer stLine = new StringTokenizer(line, "\t");

                while (stLine.hasMoreTokens()) { // Colonne.
                    String cellString = stLine.nextToken();

                    result.append("<td>");
                    result.append(cellString);
                    result.append("</td>");
                }

                result.append("</tr>\n");
            }
        } catch (Exception e) {
        }

        result.append("</table>\n</body>\n</html>\n");

        return result.toString();
    }

    public static String unHtml(String html, String lineSeparator) {
        if (html == null)
            return null;

        // Line breaks and list items become separators before all remaining tags are removed.
        // Entities are decoded only after that, so an escaped "&lt;b&gt;" survives as literal
        // "<b>".
        html = html.replace("<br>", lineSeparator) //
                .replace("<br/>", lineSeparator) //
                .replace("<br />", lineSeparator);
        html = html.replace("<li>", lineSeparator + "   - ");
        html = html.replaceAll("<[^<>]*>", "");
        html = html.replace("&lt;", "<") //
                .replace("&gt;", ">") //
                .replace("&nbsp;", " ") //
                .replace("&apos;", "'");

        return html;
    }

    public static String unHtml(String html) {
        // The default separator is a space, giving single-line text.
        return unHtml(html, " ");
    }

    public static String removeHtmlHeaderFooter(String html) {
        if (html == null)
            return null;
        else
            return html.replace("<html>", "").replace("</html>", "");
    }

    public static String wrap(final String txt, final int nbFirst, final int nbLast, final String completion) {
        return wrap(txt, nbFirst, nbLast, completion, null);
    }

    /**
     * To wrap a text, keeping its first and last characters around a completion.<br/>
     * wrap("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", 4, 5,"<b> . . . </b>");
     */
    public static String wrap(String txt, final int nbFirst, final int nbLast, final String completion, final String EOL) {
        if (nbFirst <= 0 && nbLast <= 0)
            return "";
        if (EOL != null)
            txt = txt.replaceAll("\n", EOL);

        // Tabs become spaces and the text is trimmed before it is measured. Example: "abcdefghij"
        // with 2, 3 and "..." gives "ab...hij".
        txt = txt.replaceAll("\t", " ");
        txt = txt.trim();

        final int size = txt.length();

        // When nbFirst + nbLast reaches the length, nothing would be elided, so the trimmed text
        // is returned whole.
        if (!(nbFirst < size && nbLast < size && nbFirst + nbLast < size))
            return txt;

        // When one count is 0 or less, the completion goes only after the head or only before the
        // tail.
        if (nbFirst > 0 && nbLast > 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(txt.substring(0, nbFirst));
            sb.append(completion);
            sb.append(txt.substring(size - nbLast, size));

            return sb.toString();
        }
        else if (nbFirst > 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(txt.substring(0, nbFirst));
            sb.append(completion);

            return sb.toString();
        }
        else { // nbLast > 0
            final StringBuilder sb = new StringBuilder();
            sb.append(completion);
            sb.append(txt.substring(size - nbLast, size));

            return sb.toString();
        }
    }

    public static int countLines(String txt, char sep) {
        if (txt == null || txt.isEmpty())
            return 0;

        // Lines are the separators plus one: "a\nb\n" counts 3, while null or empty text counts 0.
        int line = 1;
        final int txtSize = txt.length();

        for (int i = 0; i < txtSize; i++) {
            if (txt.charAt(i) == sep)
                line++;
        }

        return line;
    }
}
