/*
 * Holds the table-export settings of a document and writes them to, or reads them from, the
 * project XML. The element "exporter" carries the format and the reimportable flag as attributes
 * and contains one child per table inside "exporter-tables". readExternalXML reads only those two
 * attributes; the table list is not filled there.
 */
package Cvt.Export;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import Wind.Export.ExportFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Options of the export of the data of a document in table files: the format, whether the files
 * can be imported back, and the tables exported.
 */
public class ExportOptions {

    public static final String ID_XML = "exporter";

    /**
     * Defaults that stay in place when an attribute is missing from the file being read.
     */
    private ExportFormat _exportFormat = ExportFormat.ALL_IN_ONE_XLS;
    private boolean _reimportable = true;
    private List<PrintOptionDataTable> _optionTables = new ArrayList<>();

    public ExportFormat getExportFormat() {
        return _exportFormat;
    }

    public void setExportFormat(ExportFormat exportFormat) {
        _exportFormat = exportFormat;
    }

    public boolean isReimportable() {
        return _reimportable;
    }

    public void setReimportable(boolean reimportable) {
        _reimportable = reimportable;
    }

    public List<PrintOptionDataTable> getOptionTables() {
        return _optionTables;
    }

    public void setOptionTables(List<PrintOptionDataTable> optionTables) {
        _optionTables = optionTables;
    }

    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<" + ID_XML);
        XMLUtils.writePropertyXML(out, "format", _exportFormat.name());
        XMLUtils.writePropertyXML(out, "reimportable", _reimportable);
        out.write(">\n");
        // Every addIndent(1) is matched by an addIndent(-1) before the closing tag, so the text
        // after this element keeps its indentation.
        out.addIndent(1);
        out.write("<exporter-tables>\n");
        for (PrintOptionDataTable table : _optionTables) {
            table.writeExternalXML(out);
        }
        out.write("</exporter-tables>\n");
        out.addIndent(-1);
        out.write("</" + ID_XML + ">\n");
    }

    /** Reads the attributes of the element exporter. */
    public void readExternalXML(Map attribMap, XMLHelperReader helper) {
        Object format = attribMap.get("format");
        if (format != null) {
            // The name must match an ExportFormat constant exactly, or valueOf throws
            // IllegalArgumentException.
            _exportFormat = ExportFormat.valueOf(format.toString());
        }
        Object reimportable = attribMap.get("reimportable");
        if (reimportable != null) {
            // Only "true", in any letter case, gives true; any other text gives false.
            _reimportable = Boolean.parseBoolean(reimportable.toString());
        }
    }
}
