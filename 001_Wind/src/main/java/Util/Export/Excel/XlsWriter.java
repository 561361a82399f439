package Util.Export.Excel;

import Cvt.Appl;

import Util.Action.ProgressDisplayer;
import Util.Bean.CvtNumber;
import Util.Export.TableWriter;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Logging.Loggeur;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes tables to an xlsx workbook: startWorkbook, one sheet per table, then write.
 */
public class XlsWriter implements TableWriter {

	/** Rows of a sheet (the first holds the titles). */
	public static final int MAX_ROWS = 1_048_576;

	private final File _file;
	private Workbook _workbook;
	private Sheet _sheet;
	private CellStyle _titleStyle;
	private ProgressDisplayer _displayer;
	private final Set<String> _sheetNames = new HashSet<>();

	public XlsWriter(File file) {
		_file = file;
	}

	public void setProgressDisplayer(ProgressDisplayer displayer) {
		_displayer = displayer;
	}

	public void startWorkbook() {
		_workbook = new XSSFWorkbook();
		_sheetNames.clear();
		_titleStyle = _workbook.createCellStyle();
		Font bold = _workbook.createFont();
		bold.setBold(true);
		_titleStyle.setFont(bold);
	}

	public Workbook getWorkbook() {
		return _workbook;
	}

	/** A new sheet (its name made valid and unique), which becomes the current one. */
	public Sheet startWorkSheet(String title) {
		if (_workbook == null)
			startWorkbook();
		_sheet = _workbook.createSheet(sheetName(title, _sheetNames));
		return _sheet;
	}

	/** The title made a valid sheet name, unique among the names used (lower case), to which it is added. */
	static String sheetName(String title, Set<String> used) {
		String base = WorkbookUtil.createSafeSheetName(title == null || title.isBlank() ? "Sheet" : title);
		String name = base;
		for (int i = 2; used.contains(name.toLowerCase()); i++) {
			String suffix = " (" + i + ")";
			name = (base.length() + suffix.length() > 31 ? base.substring(0, 31 - suffix.length()) : base) + suffix;
		}
		used.add(name.toLowerCase());
		return name;
	}

	public Sheet getCurrentSheet() {
		return _sheet;
	}

	@Override
	public void writeTable(String title, TableModel model, boolean transpose) {
		startWorkSheet(title);
		addTable(TableWriter.oriented(model, transpose), 0, 0);
	}

	/** Writes the table as shown in the current sheet from (startRow, startCol). */
	public void addTable(JTable table, int startCol, int startRow) {
		addTable(TableWriter.viewModel(table), startCol, startRow);
	}

	/** Writes the titles then the rows of model in the current sheet from (startRow, startCol). */
	public void addTable(TableModel model, int startCol, int startRow) {
		int nbRows = Math.min(model.getRowCount(), MAX_ROWS - 1 - startRow);
		if (_displayer != null) {
			_displayer.setMaximumProgress(nbRows);
			_displayer.setCurrentProgress(0);
		}
		Row titles = row(startRow);
		for (int c = 0; c < model.getColumnCount(); c++) {
			Cell cell = titles.createCell(startCol + c);
			cell.setCellValue(model.getColumnName(c));
			cell.setCellStyle(_titleStyle);
		}
		for (int r = 0; r < nbRows; r++) {
			Row row = row(startRow + 1 + r);
			for (int c = 0; c < model.getColumnCount(); c++)
				setCellValue(row.createCell(startCol + c), model.getValueAt(r, c));
			if (_displayer != null && r % 100 == 0)
				_displayer.setCurrentProgress(r);
		}
		if (_displayer != null)
			_displayer.setCurrentProgress(nbRows);
	}

	private Row row(int idx) {
		Row row = _sheet.getRow(idx);
		return row != null ? row : _sheet.createRow(idx);
	}

	/** Numbers and booleans as such, dates as dates, anything else as text. */
	public static void setCellValue(Cell cell, Object value) {
		if (value == null)
			cell.setBlank();
		else if (value instanceof Boolean b)
			cell.setCellValue(b);
		else if (value instanceof Number || value instanceof CvtNumber) {
			double d = CvtNumber.getDoubleValue(value);
			if (Double.isNaN(d) || Double.isInfinite(d))
				cell.setCellValue(String.valueOf(d));
			else
				cell.setCellValue(d);
		} else if (value instanceof Date d)
			cell.setCellValue(d);
		else
			cell.setCellValue(value.toString());
	}

	/** Writes the workbook to the file (opened after when open is true). */
	public void write(boolean open) throws IOException {
		if (_workbook == null)
			startWorkbook();
		if (_workbook.getNumberOfSheets() == 0)
			startWorkSheet("Sheet");
		File parent = _file.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		try (OutputStream out = new FileOutputStream(_file)) {
			_workbook.write(out);
		}
		_workbook.close();
		if (open)
			FileUtility.open(_file);
	}

	/**
	 * Asks where to write the table as shown (in an xlsx file named after name) and writes it, with
	 * description above it when given; opens the file when open is true.
	 */
	public static void exportTable(JTable table, Component parent, String name, String description, boolean open) {
		if (!Appl.isExportAllowed())
			return;
		File f = FileChooserUtility.chooserSaveAsFile(parent, "xlsx", null, new File(name == null ? "export" : name.replaceAll("[\\\\/:*?\"<>|]", "_")));
		if (f == null)
			return;
		XlsWriter writer = new XlsWriter(f);
		writer.startWorkbook();
		Sheet sheet = writer.startWorkSheet(name);
		int start = 0;
		if (description != null && !description.isBlank()) {
			sheet.createRow(0).createCell(0).setCellValue(description);
			start = 2;
		}
		writer.addTable(table, 0, start);
		try {
			writer.write(open);
		} catch (IOException e) {
			Loggeur.log(XlsWriter.class, Loggeur.SEVERE, e);
			Util.Swing.CvtOptionPane.showErrorDialog(parent, e.getMessage());
		}
	}
}
