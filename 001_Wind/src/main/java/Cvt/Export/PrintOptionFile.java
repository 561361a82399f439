package Cvt.Export;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The files (logicals of attached files) added at the end of the printed document, given by a
 * formula naming them.
 */
public class PrintOptionFile {

    public static final String ID_XML = "printer-files";
    private static final String PROP = "files";

    private FormatLogicals _files = new FormatLogicals("");

    /** @return the logicals of the files, in their order */
    public Collection<Logical> getLogicals() {
        List<Logical> logs = new ArrayList<>();
        // a formula not compiled yet has no logicals
        for (Logical log : _files.getLogicals() == null ? List.<Logical>of() : _files.getLogicals()) {
            if (log != null && !logs.contains(log)) {
                logs.add(log);
            }
        }
        return logs;
    }

    public void compilFormat(FormatLogsCompiler lfc) {
        lfc.action(_files);
    }

    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<" + ID_XML + ">");
        _files.writeExternalXML(out, PROP);
        out.write("</" + ID_XML + ">\n");
    }
}
