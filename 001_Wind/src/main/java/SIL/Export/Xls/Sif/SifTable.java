package SIL.Export.Xls.Sif;

import SIL.Doc.SSIF;

import java.text.NumberFormat;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * A table of the sheet of a safety function in a workbook: written from a column and a row.
 */
public abstract class SifTable {

	protected static final BorderStyle borderStyleExt = BorderStyle.THICK;
	protected static final BorderStyle borderStyleIn = BorderStyle.THIN;

	protected final SifSheets _sheets;
	/** The function of the sheet. */
	protected final SSIF _sif;
	/** Format of the values. */
	protected final NumberFormat _dformat;
	/** Format of the fractions, shown in percents. */
	protected final NumberFormat _pformat;

	protected SifTable(SifSheets sheets) {
		_sheets = sheets;
		_sif = sheets.getSif();
		_dformat = sheets.getDoubleFormat();
		_pformat = sheets.getPercentFormat();
	}

	/**
	 * Writes the table in the sheet.
	 * @param i0 first column
	 * @param j0 first row
	 */
	public abstract void export(Workbook wb, Sheet sheet, int i0, int j0);
}
