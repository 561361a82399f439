package Cvt.Export.Pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class PDFPrinterJobTest {

  /** Draws each page of the pageable on a page of the PDF. */
  static class PagesJob extends PDFPrinterJob {
    PagesJob(ByteArrayOutputStream os) {
      super(os);
    }

    @Override
    protected void export() throws Exception {
      for (int i = 0; i < _printableDocument.getNumberOfPages(); i++) {
        PageFormat pf = _printableDocument.getPageFormat(i);
        PdfTemplate tp = _canvas.createTemplate((float) pf.getWidth(), (float) pf.getHeight());
        Graphics2D g = tp.createGraphics((float) pf.getWidth(), (float) pf.getHeight(), _mapper);
        _printableDocument.getPrintable(i).print(g, pf, i);
        g.dispose();
        _canvas.addTemplate(tp, 0, 0);
        _docIText.newPage();
      }
    }
  }

  @Test
  void thePagesArePrintedToAPdf() throws Exception {
    Book book = new Book();
    book.append((g, pf, i) -> {
      g.drawString("page", 50, 50);
      return 0;
    }, new PageFormat(), 2);
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    PagesJob job = new PagesJob(os);
    job.setPageable(book);
    job.print();
    PdfReader reader = new PdfReader(os.toByteArray());
    assertEquals(2, reader.getNumberOfPages());
    assertEquals(new PageFormat().getWidth(), reader.getPageSize(1).getWidth(), 0.5);
  }

  @Test
  void aFailingExportIsReportedAsAPrinterError() {
    Book book = new Book();
    book.append((g, pf, i) -> 0, new PageFormat());
    PDFPrinterJob job = new PDFPrinterJob(new ByteArrayOutputStream()) {
      @Override
      protected void export() throws Exception {
        throw new IllegalStateException("no page");
      }
    };
    job.setPageable(book);
    assertThrows(PrinterException.class, job::print);
  }
}
