package Cvt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;
import Bool.Cmd.CmdComputeAlbizia;

import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Util.File.GrifDirectories;

import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.DBPluginOptionsCreator;

import TalveVel.BAppl;
import TalveVel.Doc.BToolBloc;

import Util.Math.CvtDimension;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line of the block diagram program (started in its test mode, GRIF.TU), read by the
 * program's own argument reader on its current document.
 */
class CommandLineTest {

	@TempDir
	static Path tmp;
	private static BAppl appl;

	@BeforeAll
	static void start() throws Exception {
		appl = ApplFixture.start(BAppl::new, tmp);
	}

	@AfterAll
	static void stop() throws Exception {
		ApplFixture.stop(appl);
	}

	private static void run(String... args) throws Exception {
		((Appl) appl).createArgsReader(args).start();
	}

	/** Unavailability of the diagram at time t in the results of the case. */
	private static double unavailability(CaseAnalysis ca, double t) throws Exception {
		String xml = Files.readString(ca.getFile("Result").toPath());
		Matcher m = Pattern.compile("system='BD.root'>\\s*<pt t='" + t + "' v='([^']+)'").matcher(xml);
		assertTrue(m.find(), xml);
		return Double.parseDouble(m.group(1));
	}

	/** The two cases of a batch, each computed in its own folder: caseA at 100 h, caseB at 1000 and 2000 h. */
	private static void assertBatch(ResultBankDir batch) throws Exception {
		List<CaseAnalysis> cases = batch.getAllCases(ca -> true);
		assertEquals(List.of("caseA", "caseB"), cases.stream().map(CaseAnalysis::getName).toList());
		assertNotEquals(cases.get(0).getDir(), cases.get(1).getDir());
		assertEquals(1 - Math.exp(-1e-3 * 100), unavailability(cases.get(0), 100), 1e-9);
		assertEquals(1 - Math.exp(-1e-3 * 1000), unavailability(cases.get(1), 1000), 1e-9);
	}

	/**
	 * A workbook of two cases, on a new document (no case in its bank yet), then copying its
	 * computed default case; then -compute alone.
	 */
	@Test
	void batchOfAWorkbookComputesEachCase() throws Exception {
		Document doc = appl.getDocument();
		SwingUtilities.invokeAndWait(() -> {
			BToolBloc bloc = new BToolBloc();
			bloc.setParentDoc(doc);
			bloc.setParentPage(doc.getCurrentPage());
			new CmdCreateGraph(doc, bloc).firstdo();
			BoolFixture.law(doc.getMediator().getLogical(bloc), 1e-3);
		});
		File xlsx = tmp.resolve("cases.xlsx").toFile();
		String[][] rows = { { "name", "Aralia.Times" }, { "caseA", "at 100" }, { "caseB", "at 1000 2000" } };
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
			Sheet sheet = wb.createSheet("Batch");
			for (int r = 0; r < rows.length; r++) {
				sheet.createRow(r).createCell(0).setCellValue(rows[r][0]);
				sheet.getRow(r).createCell(1).setCellValue(rows[r][1]);
			}
			wb.write(out);
		}
		String[] args = { "-batch", xlsx.getPath(), "-type", "csv", "-o", tmp.resolve("out").toString() };

		run(args);
		ResultBank bank = doc.getResultBank();
		assertBatch((ResultBankDir) bank.getChildAt(1));

		SwingUtilities.invokeAndWait(() -> {
			CmdComputeAlbizia compute = new CmdComputeAlbizia(doc, (Window) null);
			compute.setBlocking(true);
			compute.firstdo();
		});
		run(args);
		assertBatch((ResultBankDir) bank.getChildAt(2));

		// -compute without -o computes the document and exports nothing
		run("-compute");
	}

	/**
	 * A CSV file (a space in its name, no description column) is added beside the configured
	 * database, in the session and in the saved settings, and the linked constants take its records;
	 * a CSV that opens no database is not kept.
	 */
	@Test
	void databaseCsvIsAddedAndTakesTheLinkedConstants() throws Exception {
		DBPlugin plugin = DBPlugin.getInstance();
		File plant = tmp.resolve("plant.csv").toFile();
		Files.writeString(plant.toPath(), "id;name;value;description;dimension;unit\n7;k_db;0.5;a rate;;\n");
		ApplProperties settings = new ApplProperties();
		Properties props = DBPluginOptionsCreator.createCSVDefaultOptions();
		props.setProperty("identifier", "plant");
		DBPluginOptionsCreator.changeCSVOrAttMapFile(props, plant);
		DBPluginOptionsCreator.addDatabaseOptions(settings, props, "0");
		settings.setProperty(DBPluginOptionsCreator.DB_COUNT, "1");
		plugin.writeProperties(settings);
		Logical[] k = new Logical[1];
		SwingUtilities.invokeAndWait(() -> {
			Document doc = appl.getDocument();
			k[0] = doc.getLogicalManager().createVar("k_db", 0.5, CvtDomain.FLOAT, CvtDimension.OTHER, true);
			new Cvt.Cmd.CmdLogDataAdd(doc, doc.getLogicalManager(), k[0]).firstdo();
		});
		String choice = LogicalDefinePlugin.getLogPropKeyPluginChoice(101, DBPlugin.PROP_KEY_DEFINED);
		DBLogProps link = new DBLogProps();
		link.setProperty(DBLogProps.PROP_DATABASE, "plant");
		link.setProperty(DBLogProps.PROP_ID, "7");
		k[0].setProperty(choice, DBPlugin.PLUGIN_ID);
		k[0].setProperty(LogicalDefinePlugin.getLogPropKeyPlugin(DBPlugin.PLUGIN_ID, choice), link);
		File site = tmp.resolve("site values.csv").toFile();
		Files.writeString(site.toPath(), "id;name;value;dimension;unit\n7;k_db;0.25;;\n");

		run("-databasecsv", site.getPath());

		Properties saved = new Properties();
		saved.load(Files.newBufferedReader(new File(GrifDirectories.getPluginUserDir(DBPlugin.PLUGIN_ID), "options.properties").toPath()));
		for (Properties p : List.of(plugin.getOptions(), saved)) {
			assertEquals("2", p.getProperty(DBPluginOptionsCreator.DB_COUNT));
			assertEquals("plant", p.getProperty("db.0.identifier"));
			assertEquals("site values.csv", p.getProperty("db.1.identifier"));
		}
		assertEquals(0.25, ((LogVar) k[0]).getValue());
		DBLogProps moved = (DBLogProps) k[0].getProperty(LogicalDefinePlugin.getLogPropKeyPlugin(DBPlugin.PLUGIN_ID, choice));
		assertEquals("site values.csv", moved.getProperty(DBLogProps.PROP_DATABASE));

		// a file without the value column opens no database: the settings keep the two others
		File noValue = tmp.resolve("novalue.csv").toFile();
		Files.writeString(noValue.toPath(), "id;name;description\n7;k_db;a rate\n");
		run("-databasecsv", noValue.getPath());
		assertEquals("2", plugin.getOptions().getProperty(DBPluginOptionsCreator.DB_COUNT));
	}
}
