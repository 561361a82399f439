/*
 * Tests the XLS importer plug-in once the program's plug-in manager has loaded it for the "Wind"
 * module, one time for the whole class, into a temporary folder. Most tests write a small workbook
 * into that folder, build a JSON field definition and run the plug-in's "action-define-from-json"
 * action. They then check the values it sends back as property change events. One test calls the
 * action's cell conversion directly on a formula cell. The last test goes through the program's
 * importer helper with the wind module's power curve definition instead of a definition written
 * here.
 */
package Plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Res.ResIcon;

import Plugins.XLSImporterHelper;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XLS importer plug-in: found and loaded by the program's plug-in manager, its action reads a
 * workbook as a JSON definition describes it.
 */
class XlsPluginActionTest {

	@TempDir
	static Path tmp;

	@BeforeAll
	static void loadPlugins() {
		// Set before loadPlugins runs; the same temporary folder is also passed to loadPlugins.
		System.setProperty("grif.user.home", tmp.toString());
		// the icon bundles the wind program gives (no program is started here)
		if (Appl.getResourceIconsBundles().isEmpty()) {
			Appl.getResourceIconsBundles().addAll(List.of("Cvt.CvtIconResources", "Wind.WIconResources"));
			ResIcon.updateLocale();
		}
		// Collects the messages of the plug-in load; no test reads them.
		GRIFMessages msgs = new GRIFMessages();
		PluginManager.getInstance().loadPlugins("Wind", msgs, tmp.toFile());
	}

	/** A workbook: sheet "Data" with the columns Name, Speed, Date, Ok; a second sheet "Other". */
	private static File workbook(String name) throws Exception {
		// "Other" is created before "Data", so the data sheet is not the first one and has to be
		// found by its tab name.
		File file = tmp.resolve(name).toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			wb.createSheet("Other").createRow(0).createCell(0).setCellValue("x");
			Sheet sheet = wb.createSheet("Data");
			Row header = sheet.createRow(0);
			String[] titles = { "Name", "Speed", "Date", "Ok" };
			for (int c = 0; c < titles.length; c++) {
				header.createCell(c).setCellValue(titles[c]);
			}
			// Row A holds a native number and a native boolean; row B holds the same kinds as
			// text. The test expects text "2,5" to become 2.5 and "no" to become false. Dates are
			// ISO text in both rows.
			Object[][] rows = { { "A", 1.5, "2024-01-01T10:00", true }, { "B", "2,5", "2024-01-02T00:00", "no" } };
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r + 1);
				row.createCell(0).setCellValue((String) rows[r][0]);
				// The pattern match picks the cell setter by the value's type: a Double becomes a
				// numeric cell, a String becomes a text cell.
				if (rows[r][1] instanceof Double d) {
					row.createCell(1).setCellValue(d);
				} else {
					row.createCell(1).setCellValue((String) rows[r][1]);
				}
				row.createCell(2).setCellValue((String) rows[r][2]);
				if (rows[r][3] instanceof Boolean b) {
					row.createCell(3).setCellValue(b);
				} else {
					row.createCell(3).setCellValue((String) rows[r][3]);
				}
			}
			wb.write(out);
		}
		return file;
	}

	/**
	 * Fields differ on purpose. name asks for column "name" while the header reads "Name". speed
	 * uses desc, the primitive type "double", the lower-case tab "data", required and no
	 * columnName. The assertions still expect both to be read. depth differs between the two
	 * variants only in its optional flag.
	 */
	private static String definition(boolean withMissingRequired) {
		String missing = withMissingRequired
				? ",{\"code\":\"depth\",\"descKey\":\"Depth\",\"type\":\"java.lang.Double\",\"tabName\":\"Data\",\"columnName\":\"Depth\",\"optional\":false}"
				: ",{\"code\":\"depth\",\"descKey\":\"Depth\",\"type\":\"java.lang.Double\",\"tabName\":\"Data\",\"columnName\":\"Depth\",\"optional\":true}";
		return "{\"code\":1,\"descKey\":\"T\",\"fields\":["
				+ "{\"code\":\"name\",\"descKey\":\"N\",\"type\":\"java.lang.String\",\"tabName\":\"Data\",\"columnName\":\"name\",\"optional\":false},"
				+ "{\"code\":\"speed\",\"desc\":\"Speed\",\"type\":\"double\",\"tabName\":\"data\",\"required\":true},"
				+ "{\"code\":\"date\",\"descKey\":\"Date\",\"type\":\"java.time.LocalDateTime\",\"tabName\":\"Data\",\"columnName\":\"Date\",\"optional\":false},"
				+ "{\"code\":\"ok\",\"descKey\":\"Ok\",\"type\":\"java.lang.Boolean\",\"tabName\":\"Data\",\"columnName\":\"Ok\",\"optional\":false}"
				+ missing + "]}";
	}

	/**
	 * The listener is added before actionPerformed, and the list is returned as soon as the call
	 * ends. Only results fired during actionPerformed are counted.
	 */
	private static List<XLSImporterHelper.ResultXls> run(String json, File xlsx) {
		ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin(XlsPluginAction.PLUGIN_ID);
		GrifPluginAction action = plugin.getAction("action-define-from-json");
		List<XLSImporterHelper.ResultXls> results = new ArrayList<>();
		action.addPropertyChangeListener(e -> {
			if (XLSImporterHelper.PROPERTY_CHANGE_RESULT.equals(e.getPropertyName())) {
				results.add((XLSImporterHelper.ResultXls) e.getNewValue());
			}
		});
		action.putValue("json", json);
		action.putValue("xlsx", xlsx.getAbsolutePath());
		// The flag is given as the string "true", not as a Boolean.
		action.putValue("console", "true");
		action.actionPerformed(null);
		return results;
	}

	@Test
	void thePluginIsFoundAndLoadedByTheProgram() {
		assertTrue(PluginManager.getInstance().hasPlugin(XlsPluginAction.PLUGIN_ID));
		// A year before the program's SOFT_YEAR must be refused, even for the "Wind" module.
		assertFalse(new XlsPluginAction().isCompatible(PluginManager.SOFT_YEAR - 1, "Wind"));
	}

	@Test
	void theColumnsOfTheSheetAreReadInTheTypesOfTheDefinition() throws Exception {
		// Exactly one result event is expected for one workbook.
		List<XLSImporterHelper.ResultXls> results = run(definition(false), workbook("data.xlsx"));
		assertEquals(1, results.size());
		Map<String, List<?>> values = results.get(0).newValue;
		assertEquals(List.of("A", "B"), values.get("name"));
		assertEquals(List.of(1.5, 2.5), values.get("speed"));
		assertEquals(List.of(LocalDateTime.of(2024, 1, 1, 10, 0), LocalDateTime.of(2024, 1, 2, 0, 0)), values.get("date"));
		assertEquals(List.of(true, false), values.get("ok"));
		// an optional column the sheet does not have is left out
		assertFalse(values.containsKey("depth"));
		// Four columns are read: name, speed, date and ok. The absent optional depth column does
		// not count.
		assertEquals(4, results.get(0).nbCols);
	}

	@Test
	void aFormulaCellIsReadAsItsValue() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Row row = wb.createSheet("Data").createRow(0);
			row.createCell(0).setCellValue("WTG");
			// The formula joins A1 with "-1". evaluateAll stores the result "WTG-1" in the cell,
			// and convert must return that value rather than the formula text.
			row.createCell(1).setCellFormula("A1&\"-1\"");
			wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
			assertEquals("WTG-1", new XLSImportAction("action-define-from-json").convert(row.getCell(1), "java.lang.String",
					new DataFormatter(Locale.ROOT)));
		}
	}

	@Test
	void aMissingRequiredColumnGivesNoResult() throws Exception {
		// depth is required here and the sheet has no Depth column, so no result event may be
		// fired.
		assertTrue(run(definition(true), workbook("missing.xlsx")).isEmpty());
	}

	@Test
	void theProgramImportsThroughThePluginWithItsImportDefinition() throws Exception {
		// the power curve definition of the wind module, read through the program's importer helper
		File file = tmp.resolve("curve.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Sheet sheet = wb.createSheet("Power curve");
			sheet.createRow(0).createCell(0).setCellValue("wind_speed");
			sheet.getRow(0).createCell(1).setCellValue("power");
			// Rows 1 to 3 hold r*5 and r*100 as numbers: 5/100, 10/200 and 15/300. They come back
			// as the doubles asserted below.
			for (int r = 1; r <= 3; r++) {
				sheet.createRow(r).createCell(0).setCellValue(r * 5);
				sheet.getRow(r).createCell(1).setCellValue(r * 100);
			}
			wb.write(out);
		}
		List<Map<String, List<?>>> parsed = new ArrayList<>();
		// The callback keeps each result's column map and returns null.
		XLSImporterHelper helper = XLSImporterHelper.createConsoleMode(null, () -> null, "IMPORT_XLS_POWER_CURVE", Wind.WAppl.class,
				"grif-xls-powercurve-static.json", file.getAbsolutePath(), (msgs, result) -> {
					parsed.add(result.newValue);
					return null;
				}, new CmdArray(null));
		GRIFMessages msgs = new GRIFMessages();
		// The messages are set on the helper before its action is created and run.
		helper.setMsgs(msgs);
		helper.createActionXLSImporter().actionPerformed(null);
		assertEquals(1, parsed.size());
		assertEquals(List.of(5.0, 10.0, 15.0), parsed.get(0).get("wind_speed"));
		assertEquals(List.of(100.0, 200.0, 300.0), parsed.get(0).get("power"));
	}
}
