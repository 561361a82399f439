package Cvt.Util.Xml;

import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Writes the properties of the logicals holding formulas (element propfl) and laws (element
 * proplaw), as the document reader reads them back.
 */
public final class LogXMLUtils {

    private LogXMLUtils() {
    }

    /** Writes the formula of the property, nothing if it has none. */
    public static void writeFLProperty(IndentWriter out, String propName, FormatLogicals fl) throws IOException {
        if (fl != null) {
            fl.writeExternalXML(out, propName);
        }
    }

    /**
     * Writes the formula of the property, nothing if it has none or if its text is the default
     * text.
     */
    public static void writeFLProperty(IndentWriter out, String propName, String defaultTxt, FormatLogicals fl) throws IOException {
        if (fl != null && !(defaultTxt != null && defaultTxt.equals(fl.getText()))) {
            fl.writeExternalXML(out, propName);
        }
    }

    /** Writes the law of the property, nothing if it has none. */
    public static void writeLawProperty(IndentWriter out, String propName, Law law) throws IOException {
        if (law != null) {
            out.write("<proplaw prop=\"" + propName + "\">");
            law.writeExternalXML(out);
            out.write("</proplaw>\n");
        }
    }

    /** Writes the law of the property, nothing if it has none or if it is the default law. */
    public static void writeLawProperty(IndentWriter out, String propName, Law law, Law defaultLaw) throws IOException {
        if (law != null && !law.equals(defaultLaw)) {
            writeLawProperty(out, propName, law);
        }
    }
}
