package Plugin;

import Cvt.ApplProperties;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Plugins.XLSImporterHelper;

import Res.ResXls;

import Util.Logging.Loggeur;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads columns of a workbook (xls or xlsx) as described by a JSON definition, and reports them as
 * a property change "result" (XLSImporterHelper.ResultXls: the values of each field by its code,
 * one per row).
 * <p>
 * Values of the action: "json" the definition (or "read" the path of a file holding it), "xlsx" the
 * workbook (else the definition's "filePath", else the user chooses it), "console" "true" to read
 * without any dialog, "write" the name of the file of the plug-in's folder where the definition
 * used (the columns read and the workbook) is saved.
 * </p>
 * <p>
 * The definition: {"code", "descKey" or "title", "firstRowHeader" (true by default), "filePath",
 * "fields": [{"code", "descKey" or "desc", "type" (a class name: java.lang.Double, String,
 * Boolean, Integer, Long, java.time.LocalDateTime... or double, int, string, boolean, date),
 * "tabName" (the sheet, else the first one), "columnName" (the title of the column), "optional"
 * (or "required")}]}. A field is read from the column whose title is its columnName, else its
 * description (or the text of its descKey), else its code (case ignored); without titles, from the column of its rank. A
 * missing optional field is left out of the result; a missing required one stops the reading.
 * </p>
 */
public class XLSImportAction extends GrifPluginAction {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public XLSImportAction(String actionID) {
		super(actionID);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean console = Boolean.parseBoolean(String.valueOf(getValue("console")));
		try {
			ObjectNode definition = readDefinition();
			File workbook = getWorkbook(definition, console);
			if (workbook == null) {
				return;
			}
			Map<String, List<?>> values = new LinkedHashMap<>();
			int nbCols = read(definition, workbook, console, values);
			if (nbCols < 0) {
				return;
			}
			definition.put("filePath", workbook.getAbsolutePath());
			writeDefinition(definition);
			XLSImporterHelper.ResultXls result = new XLSImporterHelper.ResultXls();
			result.newValue = values;
			result.nbCols = nbCols;
			firePropertyChange(XLSImporterHelper.PROPERTY_CHANGE_RESULT, null, result);
		} catch (Exception ex) {
			report(console, ResXls.getString("IMPORT_ERROR") + " " + ex.getMessage());
			Loggeur.log(ex);
		}
	}

	private ObjectNode readDefinition() throws Exception {
		Object read = getValue("read");
		String json = read != null ? Files.readString(new File(read.toString()).toPath(), StandardCharsets.UTF_8)
				: String.valueOf(getValue("json"));
		return (ObjectNode) MAPPER.readTree(json);
	}

	/** The workbook given, or the one the user chooses (not in console mode). */
	private File getWorkbook(ObjectNode definition, boolean console) {
		Object xlsx = getValue("xlsx");
		String path = xlsx != null ? xlsx.toString() : definition.path("filePath").asText(null);
		if (path != null && !path.isEmpty()) {
			File file = new File(path);
			if (!file.exists()) {
				report(console, ResXls.getString("IMPORT_NO_FILE") + " " + path);
				return null;
			}
			return file;
		}
		if (console) {
			report(true, ResXls.getString("IMPORT_NO_FILE"));
			return null;
		}
		ApplProperties options = getOptions();
		JFileChooser chooser = new JFileChooser(options.getProperty(XlsPluginOptionsCreator.OPTION_LAST_DIR));
		chooser.setFileFilter(new FileNameExtensionFilter("Excel", "xlsx", "xls"));
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		options.setProperty(XlsPluginOptionsCreator.OPTION_LAST_DIR, chooser.getSelectedFile().getParent());
		return chooser.getSelectedFile();
	}

	/**
	 * Reads the fields of the definition into values; returns the number of columns of the sheet
	 * read, -1 when the reading is stopped (missing required column, dialog cancelled).
	 */
	int read(ObjectNode definition, File file, boolean console, Map<String, List<?>> values) throws Exception {
		boolean header = definition.path("firstRowHeader").asBoolean(true);
		DataFormatter formatter = new DataFormatter(Locale.ROOT);
		int nbCols = 0;
		int rank = 0;
		// columns already read, by sheet: two fields with the same column name read the columns of
		// that name in their order (a value and its unit share the title of the property)
		Map<String, Set<Integer>> used = new HashMap<>();
		try (Workbook wb = WorkbookFactory.create(file, null, true)) {
			for (JsonNode field : definition.path("fields")) {
				Sheet sheet = getSheet(wb, field.path("tabName").asText(""));
				Row first = sheet.getRow(sheet.getFirstRowNum());
				List<String> titles = new ArrayList<>();
				for (int c = 0; first != null && c < first.getLastCellNum(); c++) {
					titles.add(header ? formatter.formatCellValue(first.getCell(c)).trim() : "");
				}
				nbCols = Math.max(nbCols, titles.size());
				Set<Integer> usedInSheet = used.computeIfAbsent(sheet.getSheetName(), k -> new HashSet<>());
				int col = findColumn(field, titles, header, rank++, usedInSheet);
				if (!console && col < 0 && isRequired(field)) {
					col = askColumn(field, titles, col);
					if (col == -2) {
						return -1;
					}
				}
				if (col < 0) {
					if (isRequired(field)) {
						report(console, ResXls.getString("IMPORT_MISSING_COLUMN") + " " + getDesc(field));
						return -1;
					}
					continue;
				}
				usedInSheet.add(col);
				if (header) {
					((ObjectNode) field).put("columnName", titles.get(col));
				}
				List<Object> column = new ArrayList<>();
				for (int r = sheet.getFirstRowNum() + (header ? 1 : 0); r <= sheet.getLastRowNum(); r++) {
					Row row = sheet.getRow(r);
					column.add(row == null ? null : convert(row.getCell(col), field.path("type").asText("java.lang.String"), formatter));
				}
				values.put(field.path("code").asText(), column);
			}
		}
		trimEmptyRows(values);
		return nbCols;
	}

	private static Sheet getSheet(Workbook wb, String name) {
		for (Sheet sheet : wb) {
			if (sheet.getSheetName().equalsIgnoreCase(name)) {
				return sheet;
			}
		}
		return wb.getSheetAt(0);
	}

	private static boolean isRequired(JsonNode field) {
		return field.has("required") ? field.path("required").asBoolean() : !field.path("optional").asBoolean(true);
	}

	private static String getDesc(JsonNode field) {
		return field.has("descKey") ? field.path("descKey").asText() : field.path("desc").asText(field.path("code").asText());
	}

	/** Column of the field: by title (column name, description, code), else by rank; -1 when none. */
	static int findColumn(JsonNode field, List<String> titles, boolean header, int rank) {
		return findColumn(field, titles, header, rank, Set.of());
	}

	/**
	 * Column of the field: by title (column name, description, code), a column not read yet first
	 * (used: the columns read by the fields before), else by rank; -1 when none.
	 */
	static int findColumn(JsonNode field, List<String> titles, boolean header, int rank, Set<Integer> used) {
		if (!header) {
			return rank < titles.size() ? rank : -1;
		}
		String descKey = field.path("descKey").asText(null);
		int taken = -1;
		for (String name : new String[] { field.path("columnName").asText(null), field.path("desc").asText(null), descKey,
				descKey == null ? null : ResCvt.getString(descKey), field.path("code").asText(null) }) {
			for (int c = 0; name != null && c < titles.size(); c++) {
				if (titles.get(c).equalsIgnoreCase(name.trim())) {
					if (!used.contains(c)) {
						return c;
					}
					if (taken < 0) {
						taken = c;
					}
				}
			}
		}
		return taken;
	}

	/** The user chooses the column of the field (-1 for none, -2 when cancelled). */
	private static int askColumn(JsonNode field, List<String> titles, int col) {
		List<String> choices = new ArrayList<>(titles);
		choices.add(0, "");
		JComboBox<String> combo = new JComboBox<>(choices.toArray(new String[0]));
		combo.setSelectedIndex(col + 1);
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(new JLabel(ResXls.getString("IMPORT_MAPPING") + " " + getDesc(field)));
		panel.add(combo);
		if (JOptionPane.showConfirmDialog(null, panel, ResXls.getString("PLUGIN_NAME"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return -2;
		}
		return combo.getSelectedIndex() - 1;
	}

	/** The value of the cell in the type of the field; null for an empty cell. */
	Object convert(Cell cell, String type, DataFormatter formatter) {
		if (cell == null || cell.getCellType() == CellType.BLANK) {
			return null;
		}
		String text = formatText(cell, formatter).trim();
		if (text.isEmpty()) {
			return null;
		}
		CellType cellType = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
		String t = type.substring(type.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		switch (t) {
			case "double", "float", "cvtfloat":
				return cellType == CellType.NUMERIC ? cell.getNumericCellValue() : Double.parseDouble(text.replace(',', '.'));
			case "integer", "int":
				return (int) Math.round(cellType == CellType.NUMERIC ? cell.getNumericCellValue() : Double.parseDouble(text.replace(',', '.')));
			case "long", "cvtlong":
				return Math.round(cellType == CellType.NUMERIC ? cell.getNumericCellValue() : Double.parseDouble(text.replace(',', '.')));
			case "boolean", "cvtbool":
				if (cellType == CellType.BOOLEAN) {
					return cell.getBooleanCellValue();
				}
				if (cellType == CellType.NUMERIC) {
					return cell.getNumericCellValue() != 0;
				}
				return List.of("true", "1", "yes", "oui", "vrai").contains(text.toLowerCase(Locale.ROOT));
			case "localdatetime", "date", "datetime":
				return toDateTime(cell, cellType, text);
			case "localdate":
				return toDateTime(cell, cellType, text).toLocalDate();
			default:
				return text;
		}
	}

	/** The text of the cell; for a formula cell, the text of its last computed value. */
	private static String formatText(Cell cell, DataFormatter formatter) {
		if (cell.getCellType() != CellType.FORMULA) {
			return formatter.formatCellValue(cell);
		}
		switch (cell.getCachedFormulaResultType()) {
			case NUMERIC:
				return formatter.formatRawCellContents(cell.getNumericCellValue(), cell.getCellStyle().getDataFormat(),
						cell.getCellStyle().getDataFormatString());
			case STRING:
				return cell.getStringCellValue();
			case BOOLEAN:
				return cell.getBooleanCellValue() ? "TRUE" : "FALSE";
			case ERROR:
				return FormulaError.forInt(cell.getErrorCellValue()).getString();
			default:
				return "";
		}
	}

	private LocalDateTime toDateTime(Cell cell, CellType cellType, String text) {
		if (cellType == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
			return cell.getLocalDateTimeCellValue();
		}
		try {
			return LocalDateTime.parse(text);
		} catch (Exception e) {
			String pattern = getOptions().getProperty(XlsPluginOptionsCreator.OPTION_DATE_PATTERN);
			try {
				return LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern));
			} catch (Exception e2) {
				return LocalDate.parse(text, DateTimeFormatter.ofPattern(pattern.split(" ")[0])).atStartOfDay();
			}
		}
	}

	/** Rows after the last one holding a value are dropped. */
	private static void trimEmptyRows(Map<String, List<?>> values) {
		int last = -1;
		for (List<?> col : values.values()) {
			for (int r = col.size() - 1; r > last; r--) {
				if (col.get(r) != null) {
					last = r;
					break;
				}
			}
		}
		for (List<?> col : values.values()) {
			col.subList(last + 1, col.size()).clear();
		}
	}

	/** Saves the definition used in the file "write" of the plug-in's folder. */
	private void writeDefinition(ObjectNode definition) throws Exception {
		Object write = getValue("write");
		if (write != null) {
			File file = new File(GrifDirectories.getPluginUserDir(XlsPluginAction.PLUGIN_ID), write.toString());
			Files.writeString(file.toPath(), definition.toPrettyString(), StandardCharsets.UTF_8);
		}
	}

	private static ApplProperties getOptions() {
		GRIFPlugin plugin = PluginManager.getInstance().getPlugin(XlsPluginAction.PLUGIN_ID);
		return plugin != null ? plugin.getOptions() : new ApplProperties();
	}

	private static void report(boolean console, String msg) {
		Loggeur.log(Level.SEVERE, msg);
		if (!console) {
			JOptionPane.showMessageDialog(null, msg, ResXls.getString("PLUGIN_NAME"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
