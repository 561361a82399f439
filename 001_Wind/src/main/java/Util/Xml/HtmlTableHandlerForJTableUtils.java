package Util.Xml;

import Cvt.Util.Swing.table.CvtJXTable;

import Util.Swing.Table.JTable2ITableWrapper;

import javax.swing.JTable;

/**
 * Paste handlers of the program's tables.
 */
public final class HtmlTableHandlerForJTableUtils {

	private HtmlTableHandlerForJTableUtils() {
	}

	public static HtmlTableHandlerForTableModel createPasteHandler(JTable table, HtmlTablePasteParams params) {
		HtmlTableHandlerForTableModel handler = new HtmlTableHandlerForTableModel(new JTable2ITableWrapper(table), params);
		configureConverter(handler, table);
		return handler;
	}

	/** The pasted texts are read as the table reads typed values (for a CvtJXTable). */
	public static void configureConverter(HtmlTableHandlerForTableModel handler, JTable table) {
		if (table instanceof CvtJXTable cvt)
			handler.setConverter(cvt::convertFromString);
	}
}
