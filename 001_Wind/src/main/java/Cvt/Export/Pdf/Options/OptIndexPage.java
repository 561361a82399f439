/*
 * Prints a page index that reuses the table-of-contents lines of OptTOC but orders the sheets by
 * name rather than by page. The sheets come from setPageToSheets, and the value passed to export
 * is not used. Page numbers are shifted by _numStartPage inside addLines.
 */
package Cvt.Export.Pdf.Options;

import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import Cvt.Export.Pdf.CellStyleProvider;
import Cvt.Res.ResCvt;

/**
 * Index of the pages: the sheets printed sorted by name, with their page numbers.
 */
public class OptIndexPage extends OptTOC {

    private Map<Integer, Printable> _pageToSheets;

    public void setPageToSheets(Map<Integer, Printable> pageToSheets) {
        _pageToSheets = pageToSheets;
    }

    @Override
    protected String getTitleKey() {
        return "DLG_PRINT_OPTION_PAGE_INDEX";
    }

    /**
     * Writes the index of the sheets given by setPageToSheets (nothing without them).
     */
    @Override
    public void export(PdfWriter writer, com.lowagie.text.Document docIText, Cvt.Document doc, Object value) {
        if (_pageToSheets == null || _pageToSheets.isEmpty()) {
            return;
        }
        List<Map.Entry<Integer, Printable>> entries = new ArrayList<>(_pageToSheets.entrySet());
        // List.sort is stable, so two sheets with the same name keep the order in which the source
        // map gave them.
        entries.sort(Comparator.comparing(e -> e.getValue().toString()));
        // A LinkedHashMap keeps the order sorted by name; a TreeMap would sort them by page number
        // again.
        Map<Integer, Printable> sorted = new LinkedHashMap<>();
        entries.forEach(e -> sorted.put(e.getKey(), e.getValue()));
        docIText.add(new Paragraph(ResCvt.getString(getTitleKey()), new Font(CellStyleProvider.FONT_DEFAULT, 14, Font.BOLD)));
        docIText.add(Chunk.NEWLINE);
        addLines(docIText, sorted);
    }
}
