/*
 * Holds a case analysis with the title it is printed under, and writes both as one empty
 * printer-case XML element whose name attribute comes from the analysis and title attribute from
 * the title.
 */
package Cvt.Export;

import Computation.Case.CaseAnalysis;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;

/**
 * The results of a case analysis printed, with their title.
 */
public class PrintOptionCA {

    public static final String ID_XML = "printer-case";

    private final CaseAnalysis _ca;
    private final String _title;

    public PrintOptionCA(CaseAnalysis ca, String title) {
        _ca = ca;
        _title = title;
    }

    public CaseAnalysis getCA() {
        return _ca;
    }

    public String getTitle() {
        return _title;
    }

    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<" + ID_XML);
        // The analysis must not be null here, since its name is read.
        XMLUtils.writePropertyXML(out, "name", _ca.getName());
        XMLUtils.writePropertyXML(out, "title", _title);
        out.write("/>\n");
    }
}
