/*
 * Draws each page of the attached PDF onto its own page of the output document, scaled to fit,
 * using the content byte of the output writer.
 */
package Cvt.File.Wrapper;

import Cvt.File.LogFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;

/**
 * PDF files: their pages, scaled to the page format.
 */
public class WrapperPDF extends WrapperFile {

	public WrapperPDF() {
		super("pdf");
	}

	@Override
	protected void addContent(Document doc, PdfContentByte cb, LogFile file) throws IOException, DocumentException {
		PdfReader reader = new PdfReader(file.getFile().getContent());
		PdfWriter writer = cb.getPdfWriter();
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			// The first imported page goes on the current page; later pages each start a new one.
			if (i > 1) {
				doc.newPage();
			}
			PdfImportedPage page = writer.getImportedPage(reader, i);
			// Smaller ratio keeps proportions and fits both sides, e.g. 595x842 into 842x595 gives
			// min(1.415, 0.707) = 0.707.
			float scale = Math.min(doc.getPageSize().getWidth() / page.getWidth(), doc.getPageSize().getHeight() / page.getHeight());
			cb.addTemplate(page, scale, 0, 0, scale, 0, 0);
			// the template needs a page to be drawn on
			doc.add(new com.lowagie.text.Paragraph(" "));
		}
	}
}
