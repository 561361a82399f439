package Util.Export.Excel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Copies the first sheet of an xlsx template (a resource beside a class) into a workbook: values,
 * formulas, styles, merged cells and column widths. Templates are read once and kept until
 * clearCache.
 */
public class XlsxTemplateCopier {

	private final Map<String, Workbook> _templates = new HashMap<>();
	private final Map<CellStyle, CellStyle> _styles = new HashMap<>();
	private Workbook _stylesWorkbook;

	/** The template resource (path from the root of the resources of resourceClass). */
	public Workbook getTemplate(String resource, Class<?> resourceClass) throws IOException {
		Workbook wb = _templates.get(resource);
		if (wb == null) {
			String path = resource.startsWith("/") ? resource : "/" + resource;
			try (InputStream in = resourceClass.getResourceAsStream(path)) {
				if (in == null)
					throw new IOException("Template not found: " + resource);
				wb = new XSSFWorkbook(in);
			}
			_templates.put(resource, wb);
		}
		return wb;
	}

	/** Copies the first sheet of the template to a new sheet named sheetName of dst. */
	public Sheet copySheet(String resource, Class<?> resourceClass, Workbook dst, String sheetName) throws IOException {
		Sheet src = getTemplate(resource, resourceClass).getSheetAt(0);
		Sheet sheet = dst.createSheet(sheetName);
		if (_stylesWorkbook != dst) {
			_styles.clear();
			_stylesWorkbook = dst;
		}
		int maxCol = 0;
		for (Row srcRow : src) {
			Row row = sheet.createRow(srcRow.getRowNum());
			row.setHeight(srcRow.getHeight());
			for (Cell srcCell : srcRow) {
				Cell cell = row.createCell(srcCell.getColumnIndex());
				maxCol = Math.max(maxCol, srcCell.getColumnIndex());
				cell.setCellStyle(_styles.computeIfAbsent(srcCell.getCellStyle(), s -> XlsUtils.clone(dst, s)));
				switch (srcCell.getCellType()) {
					case NUMERIC -> cell.setCellValue(srcCell.getNumericCellValue());
					case BOOLEAN -> cell.setCellValue(srcCell.getBooleanCellValue());
					case FORMULA -> cell.setCellFormula(srcCell.getCellFormula());
					case STRING -> cell.setCellValue(srcCell.getStringCellValue());
					default -> cell.setBlank();
				}
			}
		}
		for (int c = 0; c <= maxCol; c++)
			sheet.setColumnWidth(c, src.getColumnWidth(c));
		for (CellRangeAddress r : src.getMergedRegions())
			sheet.addMergedRegion(r.copy());
		return sheet;
	}

	/** Forgets the templates read (and the styles made from them). */
	public void clearCache() {
		for (Workbook wb : _templates.values()) {
			try {
				wb.close();
			} catch (IOException e) {
				// the template was only read
			}
		}
		_templates.clear();
		_styles.clear();
		_stylesWorkbook = null;
	}
}
