package Cvt.Export.Pdf;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Printer job writing a PDF file (with OpenPDF) instead of sending pages to a printer: print()
 * creates the PDF document at the size of the first page, lets export() write it, then copies it
 * to the output stream.
 */
public abstract class PDFPrinterJob extends PrinterJob {

    private final OutputStream _os;
    private String _jobName = "PDF";
    private boolean _cancelled;

    /** What is printed. */
    protected Pageable _printableDocument;
    protected com.lowagie.text.Document _docIText;
    protected PdfWriter _pdfWriter;
    /** Content of the current page. */
    protected PdfContentByte _canvas;
    /** Fonts of Java drawn with PDF fonts. */
    protected FontMapper _mapper = new DefaultFontMapper();
    /** PDF written so far. */
    protected ByteArrayOutputStream _tmpOs;

    protected PDFPrinterJob(OutputStream os) {
        _os = os;
    }

    @Override
    public void setPageable(Pageable document) {
        _printableDocument = document;
    }

    /** Format of the PDF pages: that of the first page printed. */
    protected PageFormat pageFormat() {
        return _printableDocument.getPageFormat(0);
    }

    /** Creates and opens the PDF document and its writer. */
    protected void createWriter() throws DocumentException {
        PageFormat pf = pageFormat();
        _docIText = new com.lowagie.text.Document(new Rectangle((float) pf.getWidth(), (float) pf.getHeight()));
        _tmpOs = new ByteArrayOutputStream();
        _pdfWriter = PdfWriter.getInstance(_docIText, _tmpOs);
        _docIText.open();
        _canvas = _pdfWriter.getDirectContent();
    }

    /** Writes the content of the PDF. */
    protected abstract void export() throws Exception;

    /** Ends the PDF document (its bytes are then in _tmpOs). */
    protected void closeDocument() {
        if (_docIText != null) {
            _docIText.close();
            _docIText = null;
        }
    }

    @Override
    public void print() throws PrinterException {
        try {
            createWriter();
            export();
            closeDocument();
            _tmpOs.writeTo(_os);
            _os.flush();
        } catch (PrinterException e) {
            throw e;
        } catch (Exception e) {
            PrinterException pe = new PrinterException(e.getMessage());
            pe.initCause(e);
            throw pe;
        }
    }

    @Override
    public void setPrintable(Printable painter) {
        throw new IllegalArgumentException("A PDF is printed from a Pageable");
    }

    @Override
    public void setPrintable(Printable painter, PageFormat format) {
        setPrintable(painter);
    }

    @Override
    public boolean printDialog() {
        return true;
    }

    @Override
    public PageFormat pageDialog(PageFormat page) {
        return page;
    }

    @Override
    public PageFormat defaultPage(PageFormat page) {
        return page;
    }

    @Override
    public PageFormat validatePage(PageFormat page) {
        return page;
    }

    /** A PDF is written once: the number of copies is ignored. */
    @Override
    public void setCopies(int copies) {
    }

    @Override
    public int getCopies() {
        return 1;
    }

    @Override
    public String getUserName() {
        return System.getProperty("user.name");
    }

    @Override
    public void setJobName(String jobName) {
        _jobName = jobName;
    }

    @Override
    public String getJobName() {
        return _jobName;
    }

    @Override
    public void cancel() {
        _cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return _cancelled;
    }
}
