package Cvt.Cmd;

import Cvt.Document;
import Cvt.Export.Box.BoxSelectPrintDocumentForReport;
import Cvt.Export.Pdf.DocExport;

/**
 * Report of the document in a PDF file: its pages, tables, results and annexes chosen in its print
 * options (File menu).
 */
public class CmdCreateReportPdf extends CmdCreateReport {

	public CmdCreateReportPdf(Document doc, boolean threaded) {
		super(doc, threaded);
	}

	@Override
	protected DocExport createDocExporter() {
		return new DocExport();
	}

	@Override
	protected BoxSelectPrintDocumentForReport getBox() {
		return new BoxSelectPrintDocumentForReport(_doc.getAppl().getCurrentModal());
	}
}
