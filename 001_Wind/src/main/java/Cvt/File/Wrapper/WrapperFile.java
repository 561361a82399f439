package Cvt.File.Wrapper;

import Cvt.File.LogFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Handling of a kind of file: recognition by extension, and addition of its content at the end of
 * a PDF (annexes of a printed document).
 */
public abstract class WrapperFile {

	private final String[] _extensions;

	protected WrapperFile(String... extensions) {
		_extensions = extensions;
	}

	public boolean match(File file) {
		return file != null && match(file.getName());
	}

	public boolean match(String name) {
		if (name == null) {
			return false;
		}
		String lower = name.toLowerCase(Locale.ROOT);
		for (String ext : _extensions) {
			if (lower.endsWith("." + ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes into out the PDF pdf (may be empty) followed by the pages of the content of file.
	 */
	public void appendToPDF(byte[] pdf, OutputStream out, PageFormat pf, LogFile file) throws IOException, DocumentException {
		Rectangle size = new Rectangle((float) pf.getWidth(), (float) pf.getHeight());
		byte[] added = createPages(size, file);
		Document doc = new Document(size);
		PdfCopy copy = new PdfCopy(doc, out);
		doc.open();
		for (byte[] part : new byte[][] { pdf, added }) {
			if (part == null || part.length == 0) {
				continue;
			}
			PdfReader reader = new PdfReader(part);
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				PdfImportedPage page = copy.getImportedPage(reader, i);
				copy.addPage(page);
			}
		}
		doc.close();
	}

	/** PDF of the pages showing the content of file. */
	protected byte[] createPages(Rectangle size, LogFile file) throws IOException, DocumentException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document(size, 36, 36, 36, 36);
		PdfWriter writer = PdfWriter.getInstance(doc, out);
		doc.open();
		addContent(doc, writer.getDirectContent(), file);
		doc.close();
		return out.toByteArray();
	}

	/** Adds the content of file to the PDF document being written. */
	protected abstract void addContent(Document doc, PdfContentByte cb, LogFile file) throws IOException, DocumentException;
}
