package Util.Export.Excel;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Helpers on workbooks.
 */
public final class XlsUtils {

	private XlsUtils() {
	}

	/** Merges the cells from (firstRow, firstCol) to (lastRow, lastCol) when they are several. */
	public static void addMergeRegion(Workbook wb, Sheet sheet, int firstRow, int lastRow, int firstCol, int lastCol) {
		if (firstRow == lastRow && firstCol == lastCol)
			return;
		sheet.addMergedRegion(new CellRangeAddress(firstRow, lastRow, firstCol, lastCol));
	}

	/** A new style of the workbook, copy of style. */
	public static CellStyle clone(Workbook wb, CellStyle style) {
		CellStyle cs = wb.createCellStyle();
		cs.cloneStyleFrom(style);
		return cs;
	}

	/** Letters of a column: 0 gives "A", 25 "Z", 26 "AA". */
	public static String convertIntToExcelHeader(int column) {
		StringBuilder sb = new StringBuilder();
		int n = column;
		do {
			sb.insert(0, (char) ('A' + n % 26));
			n = n / 26 - 1;
		} while (n >= 0);
		return sb.toString();
	}
}
