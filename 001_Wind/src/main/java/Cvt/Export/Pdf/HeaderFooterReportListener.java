/*
 * Puts a system footer ahead of the user's footer text in the shared print options while the PDF
 * is written, and restores the user's own footer when the document closes.
 */
package Cvt.Export.Pdf;

import Cvt.Document;
import Cvt.Export.PrintOptions;

import com.lowagie.text.pdf.PdfWriter;

public class HeaderFooterReportListener extends HeaderFooterListener {

	private final String _userFooter;

	public HeaderFooterReportListener(Document cvtDoc, PrintOptions printOptions, String systemFooter) {
		super(cvtDoc, printOptions);

		_userFooter = printOptions.getFooterTxt();

		StringBuilder sb = new StringBuilder();
		sb.append(systemFooter);
		// A blank or null user footer leaves only the system footer, with no added line break.
		if(_userFooter != null && !_userFooter.trim().isEmpty()) {
			sb.append("\n");
			sb.append(_userFooter);
		}
		printOptions.setFooterTxt(sb.toString());

	}

	@Override
	public void onCloseDocument(PdfWriter writer, com.lowagie.text.Document document) {
		super.onCloseDocument(writer, document);

		_options.setFooterTxt(_userFooter);

	}
}
