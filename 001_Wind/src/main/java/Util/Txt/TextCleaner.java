/*
 * Strips whitespace characters or block comments from text. Each comment remover repeatedly cuts
 * the first opener through the closer that follows it.
 */
package Util.Txt;

public abstract class TextCleaner {

    public static String removeBlankChar(String s) {
        return s.replace(" ", "").replace("\n", "").replace("\t", "").replace("\r", "");
    }

    public static String removeXMLComment(String st) {
        int begin, end;
        StringBuffer sb;

        while (st.contains("<!--")) {
            begin = st.indexOf("<!--");
            // The closer is searched only after the opener, so "<!-->" does not close itself. An
            // unclosed comment stops the loop and is kept.
            end = st.indexOf("-->", begin + 4);

            if (end == -1)
                break;

            sb = new StringBuffer(st.substring(0, begin));
            sb.append(st.substring(end + 3));
            st = sb.toString();
        }

        return st;
    }

    public static String removeComment1(String st) {
        int begin, end;
        StringBuffer sb;

        while (st.contains("/*")) {
            begin = st.indexOf("/*");
            end = st.indexOf("*/", begin + 2);

            if (end == -1)
                break;

            sb = new StringBuffer(st.substring(0, begin));
            sb.append(st.substring(end + 2));
            st = sb.toString();
        }

        return st;
    }

    public static void main(String[] args) {
        String test = "bientot un tab \t \t fini saut \n\n l2 <!-- rien XML --> f fd";

        System.out.println(removeXMLComment(removeBlankChar(test)));
    }
}
