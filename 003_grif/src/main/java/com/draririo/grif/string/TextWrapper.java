/*
 * Static helpers for text layout and light HTML handling: word wrapping by width, escaping plain
 * text into HTML, building a table from tab-separated lines, stripping tags back to text,
 * shortening a string around a filler, and counting lines.
 */
package com.draririo.grif.string;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.StringTokenizer;

public class TextWrapper {

  static public String wrap(String txt, int width, String EOL) {

    StringBuilder result = new StringBuilder(txt.length());

    // check there is already EOL inside ? if yes, handle them independently
    if (txt.contains(EOL)) {
      int eolIdx = -1;
      // Each segment before an EOL is wrapped on its own and followed by exactly one EOL; the rest
      // after the last EOL is wrapped without one, so existing line breaks are preserved.
      while ((eolIdx = txt.indexOf(EOL)) != -1) {
        final String lineOnLeft = txt.substring(0, eolIdx);
        final String wrappedLine = wrap(lineOnLeft, width, EOL);
        result.append(wrappedLine);
        if (!wrappedLine.endsWith(EOL))
          result.append(EOL);
        txt = txt.substring(eolIdx+EOL.length(), txt.length());
      }
      result.append(wrap(txt, width, EOL));
      return result.toString();
    }


    // Delimiters are returned as tokens, so spaces, tabs, commas and closing parentheses stay in
    // the output and mark break points. With width 5, "aaa bbb" gives tokens "aaa", " ", "bbb";
    // "aaa " fits at 4, adding "bbb" would reach 7, so the result is "aaa " EOL "bbb".
    StringTokenizer st = new StringTokenizer(txt, "\t ,)", true);
    StringBuilder currentLine = new StringBuilder(32);
    while (st.hasMoreTokens()) {
      final String token = st.nextToken();
      if (currentLine.length() + token.length() > width) {
        // The length check prevents an empty first line; a token longer than width still lands
        // alone on a line that exceeds width.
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


  static public String wrapToHtml(String txt, int width, boolean addHtmlTag) {

    // Text already starting with <html> is returned unchanged, without wrapping or escaping.
    if (txt.startsWith("<html>"))
      return txt;

    StringBuilder result = new StringBuilder(txt.length());

    if (addHtmlTag)
      result.append("<html>");
    result.append(replaceToHtml(TextWrapper.wrap(txt, width, "\n")));
    if (addHtmlTag)
      result.append("</html>");

    return result.toString();
  }


  static public String wrapToHtml(String txt, int width) {
    return wrapToHtml(txt, width, true);
  }

  static public String wrapToHtml(String txt) {
    return wrapToHtml(txt, 80);
  }


  static public String toHtml(String txt) {
    StringBuilder result = new StringBuilder(txt.length() + 14);
    result.append("<html>");
    result.append(replaceToHtml(txt));
    result.append("</html>");

    return result.toString();
  }

  static public String replaceToHtml(String txt) {
    String ret = txt;
    // Angle brackets are escaped before "\n" becomes "<br>", otherwise the inserted break tags
    // would be escaped too.
    ret = ret.replace("<", "&lt;");
    ret = ret.replace(">", "&gt;");
    ret = ret.replace(" ", "&nbsp;");
    ret = ret.replace("\n", "<br>");
    ret = ret.replace("\t", "&nbsp;&nbsp;");

    return ret;
  }


  static public String toHtmlTable(String txt) {
    StringBuilder result = new StringBuilder(txt.length() + 14);
    result.append("<html>\n");
    result.append("<body>\n");
    result.append("<table>\n");

    BufferedReader br = new BufferedReader(new StringReader(txt));
    String line = null;
    try {
      while ((line = br.readLine()) != null) {
        result.append("<tr>");
        // StringTokenizer skips empty tokens, so consecutive tabs produce no empty cell and an
        // empty line produces an empty row.
        StringTokenizer stLine = new StringTokenizer(line, "\t");
        while (stLine.hasMoreTokens()) {
          String cellString = stLine.nextToken();
          result.append("<td>");
          result.append(cellString);
          result.append("</td>");
        }
        result.append("</tr>\n");
      }
    } catch (Exception e) {
    }

    result.append("</table>\n");
    result.append("</body>\n");
    result.append("</html>\n");

    return result.toString();
  }


  static public String unHtml(String html, String lineSeparator) {
    if (html == null) return null;
    String ret = html;
    // Break and list tags are turned into text before the generic tag removal, which would
    // otherwise delete them; entities are decoded afterwards so a decoded "&lt;b&gt;" is not
    // removed as a tag.
    ret = ret.replace("<br>", lineSeparator);
    ret = ret.replace("<br/>", lineSeparator);
    ret = ret.replace("<br />", lineSeparator);
    ret = ret.replace("<li>", lineSeparator + "   - ");
    ret = ret.replaceAll("<[^<>]*>", "");
    ret = ret.replace("&lt;", "<");
    ret = ret.replace("&gt;", ">");
    ret = ret.replace("&nbsp;", " ");
    ret = ret.replace("&apos;", "'");
    return ret;
  }

  static public String unHtml(String html) {
    String lineSeparator = " ";
    return unHtml(html,lineSeparator);
  }

  static public String removeHtmlHeaderFooter(String html) {
    if (html == null) return null;
    html = html.replace("<html>", "");
    html = html.replace("</html>", "");
    return html;
  }

  static public String wrap(String txt, int nbFirst, int nbLast, String completion) {
    if (nbFirst <= 0 && nbLast <= 0)
      return "";
    int size = txt.length();
    // Text that the kept parts would fully cover is returned whole. For example "abcdefghij" with
    // 3, 2 and "..." gives "abc...ij"; with 0 and 2 it gives "...ij".
    if ((nbFirst >= size || nbLast >= size) || (nbFirst + nbLast >= size))
      return txt;
    if (nbFirst > 0 && nbLast > 0) {
      StringBuilder sb = new StringBuilder();
      sb.append(txt.substring(0, nbFirst));
      sb.append(completion);
      sb.append(txt.substring(size - nbLast, size));
      return sb.toString();
    } else
      if (nbFirst > 0) {
      StringBuilder sb = new StringBuilder();
      sb.append(txt.substring(0, nbFirst));
      sb.append(completion);
      return sb.toString();
    } else {
      StringBuilder sb = new StringBuilder();
      sb.append(completion);
      sb.append(txt.substring(size - nbLast, size));
      return sb.toString();

    }
  }


  static public int countLines(String txt, char sep) {

    if (txt == null || txt.isEmpty())
      return 0;

    // Lines are separators plus one, so "a\nb" gives 2 and a trailing separator counts an extra
    // empty line: "a\n" also gives 2.
    int line = 1;
    final int txtSize = txt.length();

    for (int i = 0; i < txtSize; i++) {
      if (txt.charAt(i) == sep)
        line++;
    }

    return line;
  }


}
