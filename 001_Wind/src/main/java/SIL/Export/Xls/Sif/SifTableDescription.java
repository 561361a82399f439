/*
 * Writes a block of label/value rows from column i0 and row j0: the function's name, its
 * description, each report property, then one row per part. Each row goes one below the previous
 * one, so the block is as tall as the number of report properties plus the parts plus two;
 * SifSheets then starts the next table three rows below its last row.
 */
package SIL.Export.Xls.Sif;

import Cvt.Logical.Logical;

import SIL.Doc.PropReport;
import SIL.Doc.SPart;
import SIL.Res.ResSIL;

import Util.EnumWithDesc;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Description of a safety function: its name and description, the properties of its report and the
 * configuration of its parts, one line each (label, value).
 */
public class SifTableDescription extends SifTable {

	public SifTableDescription(SifSheets sheets) {
		super(sheets);
	}

	@Override
	public void export(Workbook wb, Sheet sheet, int i0, int j0) {
		Font bold = wb.createFont();
		bold.setBold(true);
		CellStyle csTitle = wb.createCellStyle();
		csTitle.setFont(bold);
		int j = j0;
		line(sheet, j++, i0, csTitle, ResSIL.getString("EXPORT_FROM_FILE_NAME_SIF"), _sif.getDisplayedName());
		line(sheet, j++, i0, csTitle, PropReport.getString(Logical.PROP_DESC), String.valueOf(_sif.getProperty(Logical.PROP_DESC)));
		for (String prop : PropReport.getProperties()) {
			Object val = _sif.getProperty(prop);
			// A value with a description shows that description, a missing value shows an empty
			// cell, and any other value shows its text.
			line(sheet, j++, i0, csTitle, PropReport.getString(prop), val instanceof EnumWithDesc e ? e.getDesc() : val == null ? "" : val.toString());
		}
		for (SPart.PartID id : SPart.PartID.values()) {
			// getPart follows references, so a part that is another function's part shows the
			// configuration of the part it refers to.
			SPart part = _sif.getPart(id);
			line(sheet, j++, i0, csTitle, id.getDesc(), part == null ? "" : part.getConfiguration());
		}
	}

	/**
	 * The label goes in column col with the bold title style, the value unstyled in col + 1.
	 */
	private static void line(Sheet sheet, int row, int col, CellStyle csTitle, String label, String value) {
		Row r = sheet.createRow(row);
		Cell c = r.createCell(col);
		c.setCellValue(label);
		c.setCellStyle(csTitle);
		r.createCell(col + 1).setCellValue(value);
	}
}
