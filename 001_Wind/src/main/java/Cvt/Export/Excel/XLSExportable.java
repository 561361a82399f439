package Cvt.Export.Excel;

import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Util.Export.Excel.XlsWriter;

import java.util.Map;

/**
 * A view of results that can be written to a workbook.
 */
public interface XLSExportable {

    /** Writes the view in the workbook. */
    void export(XlsWriter writer) throws Exception;

    /** Writes one table of the view in a sheet of the workbook. */
    void exportTable(XlsWriter writer, CvtJXTable table) throws Exception;

    /** @return the tables of the view, by title */
    Map<String, CvtJXTableDigits> getTables();
}
