package Petri12.Import.Xls;

import Cvt.Document;

/**
 * Import of a time-value profile: a column of times ("col_1") then the columns of the values.
 */
public class QXLSImporterHelperTV extends QXLSImporterHelperTabGen {

	public QXLSImporterHelperTV(Document doc, XLSImporterBox dlg) {
		super(doc, dlg, "grif-xls-tabsprof-tv.json");
	}
}
