package Util.Swing.Table.Renderer;

import javax.swing.JTable;

/**
 * A renderer telling what to write for a cell when its table is exported: as text, to a sheet
 * (numbers stay numbers) or to a PDF.
 */
public interface CvtTableCellRendererExportable {

	default String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
		return value == null ? "" : String.valueOf(value);
	}

	default Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn) {
		if (value instanceof Number || value instanceof Boolean)
			return value;
		return getTextExportTxt(table, value, tableRow, tableColumn);
	}

	default Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
		return getTextExportTxt(table, value, tableRow, tableColumn);
	}
}
