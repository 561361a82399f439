package Util.Export.Excel;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * A sheet of an Excel file read as a table of records. With column names, the titles are the
 * first row, or the row holding the title mark when one is set; the records are the rows below.
 */
public class BDDTablePOI {

	private final File _file;
	private final String _sheetName;
	private Workbook _workbook;
	private boolean _withColumnNames = false;
	private String _rowTitleMark;

	public BDDTablePOI(File file, String sheetName) {
		_file = file;
		_sheetName = sheetName;
	}

	/** The names of the sheets of the file. */
	public static String[] getSheets(File file) throws IOException {
		try (Workbook wb = WorkbookFactory.create(file, null, true)) {
			String[] names = new String[wb.getNumberOfSheets()];
			for (int i = 0; i < names.length; i++)
				names[i] = wb.getSheetName(i);
			return names;
		}
	}

	public void setWithColumnNames(boolean withColumnNames) {
		_withColumnNames = withColumnNames;
	}

	/** Text of a cell of the title row (the rows above it are skipped). */
	public void setRowTitleMark(String mark) {
		_rowTitleMark = mark;
	}

	public void connect() throws IOException {
		closeConnection();
		_workbook = WorkbookFactory.create(_file, null, true);
		if (_workbook.getSheet(_sheetName) == null) {
			closeConnection();
			throw new IOException("No sheet " + _sheetName + " in " + _file);
		}
	}

	public boolean isReady() {
		return _workbook != null;
	}

	public void closeConnection() {
		if (_workbook != null) {
			try {
				_workbook.close();
			} catch (IOException e) {
				// read only
			}
			_workbook = null;
		}
	}

	/** The records of the sheet (null, with the error in msgs, when it can not be read). */
	public TableModel populate(GRIFMessages msgs) {
		if (!isReady()) {
			if (msgs != null)
				msgs.addError("No connection to " + _file);
			return null;
		}
		Sheet sheet = _workbook.getSheet(_sheetName);
		DataFormatter fmt = new DataFormatter();
		int first = sheet.getFirstRowNum();
		int titleRow = -1;
		if (_withColumnNames) {
			titleRow = first;
			if (_rowTitleMark != null)
				for (Row row : sheet)
					if (contains(row, _rowTitleMark, fmt)) {
						titleRow = row.getRowNum();
						break;
					}
		}
		int nbCols = 0;
		for (Row row : sheet)
			if (row.getRowNum() >= titleRow)
				nbCols = Math.max(nbCols, row.getLastCellNum());
		List<Object> names = new ArrayList<>();
		Row titles = titleRow >= 0 ? sheet.getRow(titleRow) : null;
		for (int c = 0; c < nbCols; c++) {
			Cell cell = titles == null ? null : titles.getCell(c);
			names.add(cell == null ? XlsUtils.convertIntToExcelHeader(c) : fmt.formatCellValue(cell).trim());
		}
		DefaultTableModel model = new DefaultTableModel(names.toArray(), 0);
		for (int r = Math.max(first, titleRow + 1); r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			if (row == null)
				continue;
			Object[] values = new Object[nbCols];
			boolean empty = true;
			for (int c = 0; c < nbCols; c++) {
				values[c] = value(row.getCell(c));
				empty &= values[c] == null;
			}
			if (!empty)
				model.addRow(values);
		}
		return model;
	}

	private static boolean contains(Row row, String text, DataFormatter fmt) {
		for (Cell cell : row)
			if (text.equalsIgnoreCase(fmt.formatCellValue(cell).trim()))
				return true;
		return false;
	}

	private static Object value(Cell cell) {
		if (cell == null)
			return null;
		return switch (cell.getCellType() == org.apache.poi.ss.usermodel.CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType()) {
			case NUMERIC -> DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : (Object) cell.getNumericCellValue();
			case BOOLEAN -> cell.getBooleanCellValue();
			case STRING -> cell.getStringCellValue().isEmpty() ? null : cell.getStringCellValue();
			default -> null;
		};
	}
}
