package Cvt.File.Wrapper;

import Cvt.File.LogFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfContentByte;

/**
 * A page holding a given PDF content (a title, a paragraph).
 */
public class WrapperContent extends WrapperFile {

	private final Element _content;

	public WrapperContent(Element content) {
		_content = content;
	}

	@Override
	protected void addContent(Document doc, PdfContentByte cb, LogFile file) throws DocumentException {
		doc.add(_content);
	}
}
