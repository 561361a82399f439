package Cvt.Export.Pdf;

import Cvt.Document;
import Cvt.Export.PrintOptions;
import Cvt.Option.PageFormatOption;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes a document (its pages, tables, results and annexes chosen in its print options) in a
 * PDF file.
 */
public class DocExport {

    private Document _doc;
    private File _file;
    private boolean _externReport;
    private PageFormat _pageFormat;
    private PrintOptions _printOptions;
    private Locale _locale;

    /**
     * @param externReport report for a reader outside the application (no version printed)
     * @param pageFormat format of the pages (that of the print options when null)
     * @param printOptions what is printed (those of the document when null)
     */
    public void init(Document doc, File file, boolean externReport, PageFormat pageFormat, PrintOptions printOptions, Locale locale) {
        _doc = doc;
        _file = file;
        _externReport = externReport;
        _pageFormat = pageFormat;
        _printOptions = printOptions;
        _locale = locale;
    }

    /** Writes the PDF file. */
    public void export() throws Exception {
        PrintOptions options = _printOptions != null ? _printOptions : _doc.getPrintOptions();
        if (_pageFormat != null) {
            options.setPrintPageFormat(new PageFormatOption(_pageFormat));
        }
        if (_externReport) {
            options.setDisplayVersion(false);
        }
        // no list: no data table, no case chosen
        if (options.getPrintOptionTables() == null) {
            options.setPrintOptionTables(new ArrayList<>());
        }
        if (options.getPrintOptionCA() == null) {
            options.setPrintOptionCA(new ArrayList<>());
        }
        Locale old = Locale.getDefault();
        Locale.setDefault(_locale == null ? old : _locale);
        try (OutputStream os = new FileOutputStream(_file)) {
            new DocumentPDFPrinterJob(os, _doc, options).print();
        } finally {
            Locale.setDefault(old);
        }
    }
}
