package Wind.Cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Cmd.Command;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.PluginManager;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLog;

import Plugins.XLSImporterHelper;

import Util.Bean.CvtLong;

import Wind.Doc.WDoc;
import Wind.Export.ExportFormat;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Resource.WithResource;
import Wind.Log.Resource.WithTechnicianSchedule;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithFarm;
import Wind.Log.WLogFailureMode;
import Wind.Log.WithCapacity;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WithFailure;
import Wind.Log.Cable.WLogCable;
import Wind.Math.RangeUnit;
import Wind.Ui.Forms.Modifiers.WPanelLogModifier;
import Wind.Ui.Tables.PanelEdit.WPanelEditLog;
import Wind.Ui.WFormPane;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The data tables of a wind farm written as raw data (the form of a turbine template with its
 * failure modes and vendors) and read back into another document through the XLS importer plug-in.
 */
@ExtendWith(WindFixture.class)
class WTablesRawDataTest {

	@TempDir
	Path dir;

	/** A single workbook with a sheet per data type, or a directory with a workbook per data type. */
	@ParameterizedTest
	@EnumSource(value = ExportFormat.class, names = { "ALL_IN_ONE_XLS", "MULTIPLE_XLS" })
	void aTemplateFormIsWrittenAsRawDataAndReadBack(ExportFormat format) throws Exception {
		WDoc doc = WindFixture.newDoc();
		WLogVendor vendor = WindFixture.create(doc, new WLogVendor(), "Vend");
		vendor.setProperty(WithTechnicianSchedule.PROP_SCHEDULE_START_DATE, new CvtLong(LocalDate.of(2021, 3, 1).toEpochDay()));
		WLogFailureMode fm = WindFixture.create(doc, new WLogFailureMode(), "Gearbox");
		fm.setProperty(WithResource.PROP_NEEDED_VENDOR, WindFixture.ref(vendor, fm));
		WLogWTGTemplate tpl = WindFixture.create(doc, new WLogWTGTemplate(), "Tpl");
		tpl.setProperty(WithFailure.PROP_FAILURE_MODES, WindFixture.ref(fm, tpl));
		tpl.setProperty(WithCapacity.PROP_NK, new FormatLogicals("8.5"));
		WLogFarm farm = WindFixture.create(doc, new WLogFarm(), "Farm");
		tpl.setProperty(WithFarm.PROP_FARM, WindFixture.ref(farm, tpl));
		tpl.setProperty("operational_start_date", new CvtLong(LocalDate.of(2020, 1, 1).toEpochDay()));
		assertEquals(List.of(fm), tpl.getFailureModes());

		File file = format == ExportFormat.ALL_IN_ONE_XLS ? dir.resolve("tpl.xlsx").toFile() : dir.resolve("tpl").toFile();
		doc.getExportOptions().setExportFormat(format);
		CmdExportLogForm export = new CmdExportLogForm(doc, tpl);
		export.setFile(file);
		export.setOpenAfter(false);
		export.setUseDefaultFormat(true);
		export.setConsoleMode(true);
		export.firstdo();
		List<String> sheets = new ArrayList<>();
		if (format == ExportFormat.ALL_IN_ONE_XLS) {
			assertTrue(file.isFile(), "raw data written");
			try (FileInputStream in = new FileInputStream(file); Workbook wb = WorkbookFactory.create(in)) {
				wb.forEach(s -> sheets.add(s.getSheetName()));
				// written by the data type's own table model: its unit columns, without the hidden Number column
				List<String> titles = new ArrayList<>();
				wb.getSheet(ResCvt.getString(doc.getLogicalManager().getLogTypeDefine(602).getTypeNameKey())).getRow(0)
						.forEach(c -> titles.add(c.getStringCellValue()));
				assertTrue(titles.contains(ResCvt.getString("WTG_NK") + " (" + ResCvt.getString("GLOBAL_UNIT") + ")"), titles::toString);
				assertFalse(titles.contains(ResCvt.getString("GLOBAL_NUMBER")), titles::toString);
			}
		} else {
			assertTrue(file.isDirectory(), "raw data written");
			for (File f : file.listFiles()) {
				sheets.add(f.getName().replaceFirst("\\.xlsx$", ""));
			}
		}
		// a sheet a data type, named after the type
		for (int type : new int[] { 602, 620, 608 }) {
			assertTrue(sheets.contains(ResCvt.getString(doc.getLogicalManager().getLogTypeDefine(type).getTypeNameKey())), sheets::toString);
		}

		// read back through the XLS plug-in that the start loaded (Appl.loadPlugins)
		assertTrue(PluginManager.getInstance().hasPlugin("grif-importer-xls"), WindFixture.getAppl().getLaunchingErrors()::getMessages);
		WDoc other = WindFixture.newDoc();
		GRIFMessages msgs = new GRIFMessages();
		Command cmd = ImportFromRawDataUtil.getImportCmd(null, 602, WindFixture.getAppl(), other, file, format, msgs);
		assertNotNull(cmd);
		assertFalse(msgs.containsErrors(), msgs::getMessages);
		DataManager mng = other.getLogicalManager();
		WLogWTGTemplate rtpl = (WLogWTGTemplate) mng.findByName(602, "Tpl");
		assertNotNull(rtpl, "template read back");
		WLogFailureMode rfm = (WLogFailureMode) mng.findByName(608, "Gearbox");
		assertNotNull(rfm, "failure mode read back");
		assertEquals(List.of(rfm), rtpl.getFailureModes());
		assertSame(mng.findByName(620, "Vend"), rfm.getLogicalUsed(WithResource.PROP_NEEDED_VENDOR));
		// the farm named by the template is created in the document read into
		assertSame(mng.findByName(600, "Farm"), rtpl.getLogicalUsed(WithFarm.PROP_FARM));
		assertEquals("8.5", rtpl.getFLProperty(WithCapacity.PROP_NK).getText());
		assertEquals(LocalDate.of(2020, 1, 1).toEpochDay(), rtpl.getLongProperty("operational_start_date"));
		assertEquals(LocalDate.of(2021, 3, 1).toEpochDay(),
				((Logical) mng.findByName(620, "Vend")).getLongProperty(WithTechnicianSchedule.PROP_SCHEDULE_START_DATE));
	}

	/** A cable's length unit, in a column of its own ("Length (Unit)" after "Length"), is read back from its form's raw data. */
	@Test
	void aCableIsReadBackWithTheUnitOfItsLength() throws Exception {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		WLogCable cable = (WLogCable) doc.getLogicalManager().iterator(607).next();
		String name = cable.getDisplayedName();
		cable.setProperty(WLogCable.PROP_LENGTH, new FormatLogicals("3.5"));
		cable.setProperty(WLogCable.PROP_LENGTH_UNIT, RangeUnit.KILOMETER);
		File file = exportForm(doc, cable, "cable.xlsx");
		cable.setProperty("Name", "Former");

		// read back on the event thread, as the form's import runs (the map draws the cable)
		GRIFMessages msgs = new GRIFMessages();
		WindFixture.onEdt(() -> ImportFromRawDataUtil.getImportCmd(null, 607, WindFixture.getAppl(), doc, file, ExportFormat.ALL_IN_ONE_XLS, msgs));
		assertFalse(msgs.containsErrors(), msgs::getMessages);
		Logical read = (Logical) doc.getLogicalManager().findByName(607, name);
		assertNotNull(read, "cable read back");
		assertEquals("3.5", read.getFLProperty(WLogCable.PROP_LENGTH).getText());
		assertEquals(RangeUnit.KILOMETER, read.getProperty(WLogCable.PROP_LENGTH_UNIT));
	}

	/** A substructure template form is read back, though its type's definition names no icon. */
	@Test
	void aSubstructureTemplateIsReadBack() throws Exception {
		WDoc doc = WindFixture.newDoc();
		WLogWTGSubStructureTemplate sub = WindFixture.create(doc, new WLogWTGSubStructureTemplate(), "Sub");
		File file = exportForm(doc, sub, "sub.xlsx");
		sub.setProperty("Name", "Former");
		GRIFMessages msgs = new GRIFMessages();
		WindFixture.onEdt(() -> ImportFromRawDataUtil.getImportCmd(null, 603, WindFixture.getAppl(), doc, file, ExportFormat.ALL_IN_ONE_XLS, msgs));
		assertFalse(msgs.containsErrors(), msgs::getMessages);
		assertNotNull(doc.getLogicalManager().findByName(603, "Sub"), "substructure template read back");
	}

	/**
	 * A cable row of a template's table, exported, renamed and lengthened in the workbook, then read
	 * back by the import of the table: a new row with the changed values.
	 */
	@Test
	void aTableRowIsReadBackWithItsChangedValues() throws Exception {
		WDoc doc = WindFixture.openDoc();
		WindFarmFixture.build(doc);
		WLogCable cable = (WLogCable) doc.getLogicalManager().iterator(607).next();
		File file = exportForm(doc, cable, "row.xlsx");
		try (FileInputStream in = new FileInputStream(file); Workbook wb = WorkbookFactory.create(in)) {
			Sheet sheet = wb.getSheetAt(1);
			for (int c = 0; c < sheet.getRow(0).getLastCellNum(); c++) {
				String title = sheet.getRow(0).getCell(c).getStringCellValue();
				Row row = sheet.getRow(1);
				if (title.equals(ResCvt.getString("GLOBAL_NAME")))
					row.getCell(c).setCellValue("Spare");
				if (title.equals(ResCvt.getString(doc.getLogicalManager().getLogTypeDefine(607).getProperty(WLogCable.PROP_LENGTH).getDescKey())))
					row.getCell(c).setCellValue("2.5");
			}
			try (FileOutputStream out = new FileOutputStream(file)) {
				wb.write(out);
			}
		}
		GRIFMessages msgs = new GRIFMessages();
		WindFixture.onEdt(() -> {
			new CmdEditLogForm(doc, cable.getTemplate()).firstdo();
			WFormPane pane = (WFormPane) WindFixture.getAppl().getFrame().getPanel(WFormPane.APPL_FRAME_KEY);
			PanelEditLog table = ((WPanelLogModifier) pane.getEditingFormPanel().getModifierForProp("Logicals").getModifier()).getPanelEditLog();
			// the import of the table, the workbook named as the console mode of the plug-in takes it
			XLSImporterHelper importer = ((WPanelEditLog) table).createImporter();
			importer.setXlsImportConsoleMode(true);
			importer.setXlsPath(file.getAbsolutePath());
			importer.setMsgs(msgs);
			importer.createActionXLSImporter().actionPerformed(null);
			assertEquals(3, table.getTable().getRowCount(), msgs::getMessages);
		});
		assertFalse(msgs.containsErrors(), msgs::getMessages);
		WLogCable read = (WLogCable) doc.getLogicalManager().findByName(607, "Spare");
		assertEquals("2.5", read.getFLProperty(WLogCable.PROP_LENGTH).getText());
		assertSame(cable.getSrc(), read.getSrc());
		assertSame(cable.getTemplate(), read.getTemplate());
	}

	private File exportForm(WDoc doc, Logical log, String name) {
		File file = dir.resolve(name).toFile();
		doc.getExportOptions().setExportFormat(ExportFormat.ALL_IN_ONE_XLS);
		CmdExportLogForm export = new CmdExportLogForm(doc, log);
		export.setFile(file);
		export.setOpenAfter(false);
		export.setUseDefaultFormat(true);
		export.setConsoleMode(true);
		export.firstdo();
		return file;
	}
}
