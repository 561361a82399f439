package Cvt.Export;

import Cvt.Import.XMLHelperReader;

import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

/**
 * A table of data printed or exported: the data type it lists (or a specific table) and its title.
 */
public class PrintOptionDataTable {

    public static final String ID_XML = "printer-table";

    private int _dataType = -1;
    private EnumWithDesc _specTable;
    private String _specTableName;
    private String _title = "";

    public PrintOptionDataTable() {
    }

    public PrintOptionDataTable(int dataType, EnumWithDesc specTable, String title) {
        _dataType = dataType;
        _specTable = specTable;
        _title = title;
    }

    /** @return the data type of the table, -1 for a specific table */
    public int getDataType() {
        return _dataType;
    }

    /** @return the specific table, null for a table of a data type */
    public EnumWithDesc getSpecTable() {
        return _specTable;
    }

    public String getTitle() {
        return _title;
    }

    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<" + ID_XML);
        XMLUtils.writePropertyXML(out, "type", _dataType);
        if (_specTable != null) {
            XMLUtils.writePropertyXML(out, "spec", _specTable.toString());
        }
        XMLUtils.writePropertyXML(out, "title", _title);
        out.write("/>\n");
    }

    public void readExternalXML(Map attribMap, XMLHelperReader helper) {
        Object type = attribMap.get("type");
        _dataType = type == null ? -1 : Integer.parseInt(type.toString());
        _specTableName = (String) attribMap.get("spec");
        Object title = attribMap.get("title");
        _title = title == null ? "" : title.toString();
    }
}
