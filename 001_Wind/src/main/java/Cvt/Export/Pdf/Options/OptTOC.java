package Cvt.Export.Pdf.Options;

import Cvt.Export.Pdf.CellStyleProvider;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Res.ResCvt;

import java.awt.print.Printable;
import java.util.Map;
import java.util.TreeMap;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.DottedLineSeparator;

/**
 * Table of contents: the sheets printed with their page numbers.
 */
public class OptTOC implements PrintableOptions.PrintableOption {

    /** Number of the first page minus one. */
    protected int _numStartPage;
    /** Number of pages of the table of contents in front of the sheets (the page numbers given count them already). */
    protected int _tocSize;

    public void setNumStartPage(int numStartPage) {
        _numStartPage = numStartPage;
    }

    public void setTOCSize(int tocSize) {
        _tocSize = tocSize;
    }

    @Override
    public int printOrder() {
        return 0;
    }

    /**
     * @param value the sheets by PDF page
     */
    @Override
    public void export(PdfWriter writer, com.lowagie.text.Document docIText, Cvt.Document doc, Object value) {
        Map<Integer, Printable> sheets = new TreeMap<>((Map<Integer, Printable>) value);
        docIText.add(new Paragraph(ResCvt.getString(getTitleKey()), new Font(CellStyleProvider.FONT_DEFAULT, 14, Font.BOLD)));
        docIText.add(Chunk.NEWLINE);
        addLines(docIText, sheets);
    }

    protected String getTitleKey() {
        return "DLG_PRINT_OPTION_TOC";
    }

    /** One line a sheet: its name, dots, its page number. */
    protected void addLines(com.lowagie.text.Document docIText, Map<Integer, Printable> sheets) {
        Font font = new Font(CellStyleProvider.FONT_DEFAULT, 10, Font.NORMAL);
        for (Map.Entry<Integer, Printable> entry : sheets.entrySet()) {
            Paragraph line = new Paragraph(entry.getValue().toString(), font);
            line.add(new Chunk(new DottedLineSeparator()));
            line.add(new Chunk(String.valueOf(entry.getKey() + _numStartPage), font));
            docIText.add(line);
        }
    }
}
