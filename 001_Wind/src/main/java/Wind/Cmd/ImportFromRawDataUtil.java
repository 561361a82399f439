package Wind.Cmd;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.Util.Swing.table.CvtJXTable;

import Petri12.Doc.QLogTab;

import Plugins.XLSImporterHelper;

import Util.Bean.CvtLong;
import Util.Logging.Loggeur;

import Wind.Export.ExportFormat;
import Wind.Log.PowerCurve;
import Wind.Log.TabTypeEnum;
import Wind.Log.WithFailure;
import Wind.Log.WithTemplate;
import Wind.Ui.Tables.PanelEdit.WPanelEditLog;
import Wind.Ui.Tables.PanelEdit.WPanelEditWTGTemplate;
import Wind.WAppl;

import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessages;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.JTable;

/**
 * Reading back the tables written as raw data (CmdExportLogForm, the Word report's workbooks): a
 * workbook holding one sheet per data type (ALL_IN_ONE_XLS) or a directory holding one workbook
 * per sheet (MULTIPLE_XLS). Each sheet goes through the XLS importer plug-in with the import
 * definition of its data table (Xls/ReImportJson), the sheet and column names of the definition
 * being those of the export in the current language.
 */
public final class ImportFromRawDataUtil {

	/** Data types whose tables can be read back. */
	public static final Set<Integer> RE_IMPORTABLE_DATA_TYPE = Set.of(600, 602, 603, 604, 605, 606, 607, 608, 609, 610, 611, 612, 613,
			614, 615, 616, 617, 618, 619, 620, 621, 622, 624);

	/** Occurrences of a template (turbines, cables, substations), whose tables can be read back. */
	public static final Set<Integer> RE_IMPORTABLE_OCCURRENCE_DATA_TYPE = Set.of(604, 607, 615, 617);

	/**
	 * Data types whose import definition depends on the data type of the parent of the table
	 * (cables: inter array or export cable template), with the text key of their import action.
	 */
	public static final Map<Integer, Map<Integer, String>> WITH_PARENT_DATA_TYPES_VARIATIONS = Map.of(
			607, Map.of(605, "IMPORT_XLS_IAC", 606, "IMPORT_XLS_EXC"));

	private static final Map<Integer, String> RE_IMPORTABLE_RES_KEYS = Map.ofEntries(Map.entry(600, "IMPORT_XLS_FARM"),
			Map.entry(602, "IMPORT_XLS_WTG_TEMPLATE"), Map.entry(603, "IMPORT_XLS_SUBSTRUCTURE"), Map.entry(604, "IMPORT_XLS_WTG"),
			Map.entry(605, "IMPORT_XLS_IAC_TEMPLATE"), Map.entry(606, "IMPORT_XLS_EXC_TEMPLATE"), Map.entry(607, "IMPORT_XLS_IAC"),
			Map.entry(608, "IMPORT_XLS_FM"), Map.entry(609, "IMPORT_XLS_PM"), Map.entry(610, "IMPORT_XLS_CTV_MIXED"),
			Map.entry(611, "IMPORT_XLS_CTV_ONSHORE"), Map.entry(612, "IMPORT_XLS_DC"), Map.entry(613, "IMPORT_XLS_SOV"),
			Map.entry(614, "IMPORT_XLS_OFSS_TEMPLATE"), Map.entry(615, "IMPORT_XLS_OFSS"), Map.entry(616, "IMPORT_XLS_ONSS_TEMPLATE"),
			Map.entry(617, "IMPORT_XLS_ONSS"), Map.entry(618, "IMPORT_XLS_TECHNICIAN"), Map.entry(619, "IMPORT_XLS_TECHNICIAN_TYPE"),
			Map.entry(620, "IMPORT_XLS_VENDOR"), Map.entry(621, "IMPORT_XLS_SPARE_PART"), Map.entry(622, "IMPORT_XLS_HELICOPTER"),
			Map.entry(624, "IMPORT_XLS_SPARE_PART_TYPE"));

	/** Power curve sheet: wind speed and power columns. */
	private static final String POWER_CURVE_JSON = "grif-xls-powercurve-static.json";

	private ImportFromRawDataUtil() {
	}

	/** Text key of the import action of the table of the data type (in the parent's table). */
	public static String getReImportableResKey(int dataType, int parentDataType) {
		String key = WITH_PARENT_DATA_TYPES_VARIATIONS.getOrDefault(dataType, Map.of()).get(parentDataType);
		return key != null ? key : RE_IMPORTABLE_RES_KEYS.get(dataType);
	}

	/**
	 * Required properties a row may leave empty: in the table of a template, its occurrences get
	 * the template from the table.
	 */
	public static Set<String> getInhibitedProps(boolean withRequiredTemplate) {
		return withRequiredTemplate ? Set.of(WithTemplate.PROP_TEMPLATE) : Set.of();
	}

	/**
	 * Reads back a form exported as raw data: the vendors, preventive maintenances and failure
	 * modes of a component first (the component refers to them by name), then the sheet of the data
	 * type, which fills log when given (it must then hold one row), else creates its rows. The
	 * command returned is done; the problems go in msgs.
	 */
	public static Command getImportCmd(Logical log, int dataType, Appl appl, Document doc, File file, ExportFormat format,
			GRIFMessages msgs) {
		CmdArray cmds = new CmdArray(doc);
		if (!format.isReimportable()) {
			msgs.addError(ResCvt.getString("IMPORT_XLS_GLOBAL_ERROR"));
			return cmds;
		}
		Class<?> logClass = doc.getLogicalManager().getLogTypeDefine(dataType).getLogClass();
		if (WithFailure.class.isAssignableFrom(logClass)) {
			for (int type : new int[] { 620, 609, 608 }) {
				cmds.add(importSheet(new TableImporter(appl, doc, type, dataType), doc, file, format, null, msgs));
			}
		}
		WPanelEditLog panel = dataType == 602 ? new TemplateImporter(appl, doc, file, format) : new TableImporter(appl, doc, dataType, -1);
		cmds.add(importSheet(panel, doc, file, format, log, msgs));
		return cmds;
	}

	/**
	 * Creates the power curve named name from the power curve sheet of the raw data: a table of
	 * power by wind speed, tagged as a power curve.
	 */
	public static Command importPowerCurve(Appl appl, Document doc, String sourcePath, ExportFormat format, GRIFMessages msgs,
			String name) {
		CmdArray cmds = new CmdArray(doc);
		File xls = getSheetFile(new File(sourcePath), format, CmdExportLogForm.POWER_CURVE_SHEET_NAME);
		XLSImporterHelper helper = XLSImporterHelper.createConsoleMode(null, () -> doc, "IMPORT_XLS_POWER_CURVE", WAppl.class,
				POWER_CURVE_JSON, xls.getAbsolutePath(), (m, resultXls) -> createPowerCurve(doc, name, resultXls, m), cmds);
		helper.setDefinitionJsonAdapter(json -> setSheetNames(json, CmdExportLogForm.POWER_CURVE_SHEET_NAME, null));
		run(helper, msgs);
		return cmds;
	}

	private static CmdArray createPowerCurve(Document doc, String name, XLSImporterHelper.ResultXls resultXls, GRIFMessages msgs) {
		CmdArray cmds = new CmdArray(doc);
		List<?> windSpeeds = resultXls.newValue.get("wind_speed");
		List<?> powers = resultXls.newValue.get("power");
		if (windSpeeds == null || powers == null || windSpeeds.size() != powers.size()) {
			msgs.addError(ResCvt.getString("GLOBAL_ERROR"));
			return cmds;
		}
		List<FormatLogicals> args = new ArrayList<>();
		for (int i = 0; i < powers.size(); i++) {
			if (windSpeeds.get(i) != null && powers.get(i) != null) {
				FormatLogicals[] row = new FormatLogicals[2];
				row[PowerCurve.COL_WIND_SPEED] = new FormatLogicals(String.valueOf(windSpeeds.get(i)));
				row[PowerCurve.COL_POWER] = new FormatLogicals(String.valueOf(powers.get(i)));
				args.addAll(List.of(row));
			}
		}
		DataManager mng = doc.getLogicalManager();
		QLogTab tab = new QLogTab();
		tab.setProperty("ID", new CvtLong(mng.getLastID(105) + 1));
		tab.setProperty("Name", name);
		tab.setProperty("colcount", new CvtLong(2L));
		List<FormatLogicals> colNames = new ArrayList<>(List.of(new FormatLogicals(""), new FormatLogicals("")));
		colNames.set(PowerCurve.COL_WIND_SPEED, new FormatLogicals(PowerCurve.getColumnName(PowerCurve.COL_WIND_SPEED)));
		colNames.set(PowerCurve.COL_POWER, new FormatLogicals(PowerCurve.getColumnName(PowerCurve.COL_POWER)));
		tab.setProperty("colnames", colNames);
		tab.setProperty("Args", args);
		CmdLogDataAdd add = new CmdLogDataAdd(doc, mng, tab);
		add.firstdo();
		cmds.add(add);
		GRIFAttributes.PredefinedAttr tabType = GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE;
		if (tabType.get(doc) == null) {
			cmds.add(tabType.createCmd(doc));
		}
		Attribut att = tabType.get(doc);
		if (att != null) {
			CmdLogChgAttVal set = new CmdLogChgAttVal(doc, tab, att, TabTypeEnum.POWER_CURVE.getAttValue());
			set.firstdo();
			cmds.add(set);
		}
		return cmds;
	}

	/** The sheet of the table of panel, read with its import definition. */
	private static CmdArray importSheet(WPanelEditLog panel, Document doc, File file, ExportFormat format, Logical logRef,
			GRIFMessages msgs) {
		LogTypeDefine define = doc.getLogicalManager().getLogTypeDefine(panel.getDataType());
		String sheet = ResCvt.getString(define.getTypeNameKey());
		File xls = getSheetFile(file, format, sheet);
		CmdArray cmds = new CmdArray(doc);
		if (format == ExportFormat.MULTIPLE_XLS && !xls.exists()) {
			// a directory without the workbook of the data type: nothing exported for it
			panel.getModel().setDataManager(null);
			return cmds;
		}
		// the table the export writes the sheet from: its column titles name the columns of the properties
		CvtJXTable written = Appl.getAppl().getTableProviderExport().createTable(doc, panel.getDataType());
		try {
			XLSImporterHelper ref = panel.createImporter();
			XLSImporterHelper helper = XLSImporterHelper.createConsoleMode(panel, () -> doc, ref.getImportActionDescKey(), WAppl.class,
					ref.getXlsJsonFilepath(), xls.getAbsolutePath(), ((SheetParser) panel).getParser(logRef), cmds);
			helper.setDefinitionJsonAdapter(json -> setSheetNames(json, sheet, written));
			run(helper, msgs);
		} finally {
			// the tables were only the readers of the sheet: they stop listening to the document
			panel.getModel().setDataManager(null);
			((ModelTableLogAbstract) written.getModel()).setDataManager(null);
			written.trash();
		}
		return cmds;
	}

	private static void run(XLSImporterHelper helper, GRIFMessages msgs) {
		helper.setMsgs(msgs);
		helper.createActionXLSImporter().actionPerformed(null);
	}

	/** The workbook holding the sheet: the file itself, or the sheet's workbook in the directory. */
	private static File getSheetFile(File file, ExportFormat format, String sheet) {
		return format == ExportFormat.MULTIPLE_XLS ? CmdExportToTableFile.getSheetWorkbook(file, sheet, format.getCaExportType().getExt()) : file;
	}

	/**
	 * The definition with the names of the export: its fields read the sheet, and the column of a
	 * property is named by the title the export's table (written, may be null) gives it (a unit
	 * column: "Length (Unit)").
	 */
	static String setSheetNames(String json, String sheet, JTable written) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			JsonNode root = mapper.readTree(json);
			for (JsonNode field : root.path("fields")) {
				ObjectNode node = (ObjectNode) field;
				node.put("tabName", sheet);
				for (int c = 0; written != null && c < written.getColumnCount(); c++) {
					String prop = ((ModelTableLogAbstract) written.getModel()).getProperty(written.convertColumnIndexToModel(c));
					if (node.path("code").asText().equals(prop)) {
						node.put("columnName", written.getColumnName(c));
					}
				}
			}
			return mapper.writeValueAsString(root);
		} catch (Exception e) {
			Loggeur.log(e);
			return json;
		}
	}

	/** Gives the parse of a sheet into a command filling logRef (or creating rows). */
	private interface SheetParser {
		BiFunction<GRIFMessages, XLSImporterHelper.ResultXls, CmdArray> getParser(Logical logRef);
	}

	/** Data table of a data type, used to read back its sheet. */
	private static final class TableImporter extends WPanelEditLog implements SheetParser {
		private final Document doc;

		TableImporter(Appl appl, Document doc, int dataType, int parentDataType) {
			// This table is never shown; some types (substructure templates) name no icon in their define.
			super(appl, Objects.requireNonNullElse(doc.getLogicalManager().getLogTypeDefine(dataType).getIcon(), "Global.Edit"),
					doc.getLogicalManager().getLogTypeDefine(dataType).getTypeNameKey(), dataType, creator(doc, dataType));
			this.doc = doc;
			setParentDataTypes(parentDataType);
			bindTo(doc);
		}

		/** The table of the document the sheet is read into (not the one the program shows). */
		private void bindTo(Document target) {
			createModelLog();
			getModel().changeDoc(target);
		}

		@Override
		public Document getDocument() {
			return doc;
		}

		/** The vendors, maintenances and failure modes of a component (a parent type): one the document holds is kept. */
		@Override
		public BiFunction<GRIFMessages, XLSImporterHelper.ResultXls, CmdArray> getParser(Logical logRef) {
			return (msgs, resultXls) -> xlsResultParse(msgs, getParentDataTypes() > 0 ? withoutExisting(resultXls, msgs) : resultXls, false,
					logRef);
		}

		/** The rows naming no item of the document; an item that exists stays as it is, with the warning xlsResultParse gives it. */
		private XLSImporterHelper.ResultXls withoutExisting(XLSImporterHelper.ResultXls result, GRIFMessages msgs) {
			List<?> names = result.newValue.get("Name");
			if (names == null) {
				return result;
			}
			List<Integer> rows = new ArrayList<>();
			for (int i = 0; i < names.size(); i++) {
				if (doc.getLogicalManager().findByName(getDataType(), String.valueOf(names.get(i))) == null) {
					rows.add(i);
				} else {
					msgs.addMessage(new DefaultGRIFMessage(Level.WARNING, ResCvt.msgFormat("IMPORT_XLS_NAME_ERROR", names.get(i))));
				}
			}
			XLSImporterHelper.ResultXls res = new XLSImporterHelper.ResultXls();
			res.nbCols = result.nbCols;
			res.newValue = new HashMap<>();
			result.newValue.forEach((key, col) -> res.newValue.put(key, col.size() == names.size() ? rows.stream().map(col::get).toList() : col));
			return res;
		}
	}

	/** Data table of the turbine templates, which also reads back their power curves. */
	private static final class TemplateImporter extends WPanelEditWTGTemplate implements SheetParser {
		private final Document doc;

		TemplateImporter(Appl appl, Document doc, File file, ExportFormat format) {
			super(appl, file.getAbsolutePath(), format);
			this.doc = doc;
			createModelLog();
			getModel().changeDoc(doc);
		}

		@Override
		public Document getDocument() {
			return doc;
		}

		@Override
		public BiFunction<GRIFMessages, XLSImporterHelper.ResultXls, CmdArray> getParser(Logical logRef) {
			return (msgs, resultXls) -> xlsResultParse(msgs, resultXls, false, logRef);
		}
	}

	private static Supplier<Logical> creator(Document doc, int dataType) {
		Class<? extends Logical> cl = doc.getLogicalManager().getLogTypeDefine(dataType).getLogClass();
		return () -> {
			try {
				return cl.getConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		};
	}
}
