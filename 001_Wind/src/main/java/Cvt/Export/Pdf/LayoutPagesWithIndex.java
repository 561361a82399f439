package Cvt.Export.Pdf;

import Cvt.Document;
import Cvt.Export.PrintOptions;
import Cvt.Graphic.DrawablePage;
import Cvt.Graphic.Page;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Map;

import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Writes the pages of the document chosen in the print options, one PDF page each, scaled to fit
 * the body of the PDF page; the PDF page of each sheet is recorded (for the table of contents and
 * the index of the pages).
 */
public class LayoutPagesWithIndex {

    private final DocumentPDFPrinterJob _job;
    private final Document _doc;
    private final com.lowagie.text.Document _docIText;
    private final PrintOptions _printOptions;
    private final PdfWriter _pdfWriter;
    private final PdfContentByte _canvas;
    private final Map<Integer, Printable> _pageToSheets;
    private final FontMapper _mapper;

    public LayoutPagesWithIndex(DocumentPDFPrinterJob job, Document doc, com.lowagie.text.Document docIText, PrintOptions printOptions,
                                PdfWriter pdfWriter, PdfContentByte canvas, Map<Integer, Printable> pageToSheets, FontMapper mapper) {
        _job = job;
        _doc = doc;
        _docIText = docIText;
        _printOptions = printOptions;
        _pdfWriter = pdfWriter;
        _canvas = canvas;
        _pageToSheets = pageToSheets;
        _mapper = mapper;
    }

    /**
     * A page of the document drawn on a sheet; its name is the name of the page.
     */
    public static class Sheet implements Printable {
        private final Page _page;

        public Sheet(Page page) {
            _page = page;
        }

        @Override
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
            Graphics2D g = (Graphics2D) graphics;
            DrawablePage drawable = new DrawablePage(_page);
            Rectangle2D bounds = drawable.getBounds();
            double scale = Math.min(pageFormat.getImageableWidth() / Math.max(1, bounds.getWidth()),
                    pageFormat.getImageableHeight() / Math.max(1, bounds.getHeight()));
            g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            g.scale(Math.min(1, scale), Math.min(1, scale));
            g.translate(-bounds.getX(), -bounds.getY());
            drawable.draw(g);
            return PAGE_EXISTS;
        }

        @Override
        public String toString() {
            return _page.getName();
        }
    }

    public void export() throws Exception {
        _printOptions.getPrintOptionPages().computePrintablePages(_doc);
        Rectangle2D body = HeaderFooterListener.getBodyRect(_docIText);
        PageFormat pf = new PageFormat();
        java.awt.print.Paper paper = new java.awt.print.Paper();
        paper.setSize(body.getWidth(), body.getHeight());
        paper.setImageableArea(0, 0, body.getWidth(), body.getHeight());
        pf.setPaper(paper);
        for (Page page : _printOptions.getPrintOptionPages().getPrintablePages()) {
            Sheet sheet = new Sheet(page);
            _pageToSheets.put(_pdfWriter.getPageNumber(), sheet);
            PdfTemplate tpl = _canvas.createTemplate((float) body.getWidth(), (float) body.getHeight());
            Graphics2D g = tpl.createGraphics((float) body.getWidth(), (float) body.getHeight(), _mapper);
            try {
                sheet.print(g, pf, 0);
            } finally {
                g.dispose();
            }
            _canvas.addTemplate(tpl, (float) body.getX(), (float) body.getY());
            _pdfWriter.setPageEmpty(false);
            // each sheet is ended here, so that the pages written are counted by the pagination
            _docIText.newPage();
        }
    }
}
