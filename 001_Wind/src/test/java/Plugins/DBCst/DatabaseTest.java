/*
 * Reads databases of constants through Database and the plug-in's settings. The sources are CSV
 * files in a temp dir, a sheet of a workbook written with Apache POI, and two JDBC servers when
 * their URLs are given. csvDatabase writes a file and builds its options. pluginWith loads the
 * plug-ins with the user home in the temp dir and writes settings holding one database, which
 * getDataBase then returns connected. Records are checked by id, value, dimension, unit and
 * description, and failures by the errors collected in GRIFMessages.
 */
package Plugins.DBCst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplProperties;
import Cvt.Plugin.PluginManager;

import Plugins.DBCst.Util.BDDRecordVerifierName;

import Util.Math.CvtDimension;
import Util.Math.TimeUnit;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Databases of constants: a folder of CSV files (CSV JDBC driver), a sheet of a workbook, and
 * other JDBC databases (PostgreSQL and MariaDB servers that .ci/run starts, named by the system
 * properties test.pg.* and test.mariadb.*).
 */
class DatabaseTest {

	@TempDir
	Path tmp;

	/**
	 * The file is named after the database, and changeCSVOrAttMapFile points the options at it, so
	 * the url names its folder and the request reads a table of the file's name.
	 */
	private Properties csvDatabase(String name, String content) throws Exception {
		File csv = tmp.resolve(name + ".csv").toFile();
		Files.writeString(csv.toPath(), content);
		Properties props = DBPluginOptionsCreator.createCSVDefaultOptions();
		props.setProperty("identifier", name);
		DBPluginOptionsCreator.changeCSVOrAttMapFile(props, csv);
		return props;
	}

	@Test
	void theRecordsOfACsvFileAreReadAndVerified() throws Exception {
		Properties props = csvDatabase("constants", "id;name;value;description;dimension;unit\n"
				+ "1;lambda;1e-4;failure rate;rate;\n2;mttr;24;repair;time;HOUR\n3;2bad;1;;other;\n");
		// The request lists the six header columns and reads the table named after the file.
		assertEquals("SELECT id,name,value,description,dimension,unit FROM constants", props.getProperty("cst.request"));
		// The folder of the CSV file, taken back from the options' url as an absolute path.
		assertEquals(tmp.toFile().getAbsoluteFile(), DBPluginOptionsCreator.getCSVDirFromURL(props));

		Database db = new Database(props);
		assertEquals(Database.ConnectorType.CSV, Database.getConnectorType(db.getDBUrl()));
		GRIFMessages msgs = new GRIFMessages();
		// Connects and reads every record; problems go to msgs rather than being thrown.
		db.connectAndpopulateBDD(msgs);
		assertFalse(msgs.containsErrors(), msgs.getMessages());
		assertTrue(db.isReady());
		// Record 3 is read even though its name 2bad is refused by the name verifier just below.
		assertEquals(3, db.getRecords().getRecordsCount());
		BDDRecord mttr = db.getRecordByStringID("2", null);
		assertEquals(24.0, mttr.getValue());
		assertEquals(CvtDimension.TIME, mttr.getDim());
		assertEquals(TimeUnit.HOUR, mttr.getUnit());
		assertEquals("repair", mttr.getDesc());

		GRIFMessages checks = new GRIFMessages();
		assertTrue(BDDRecordVerifierName.__INSTANCE.isCorrect(db.getRecordByStringID("1", null), checks));
		// The name 2bad fails, and the verifier adds an error to the messages it is given.
		assertFalse(BDDRecordVerifierName.__INSTANCE.isCorrect(db.getRecordByStringID("3", null), checks));
		assertTrue(checks.containsErrors());

		GRIFMessages missing = new GRIFMessages();
		// An unknown id gives null and reports an error to the messages passed in.
		assertNull(db.getRecordByStringID("9", missing));
		assertTrue(missing.containsErrors());
	}

	@Test
	void twoRecordsOfTheSameNameStopTheReading() throws Exception {
		// Both rows are named a; the reading reports an error and the database is left not ready.
		Database db = new Database(csvDatabase("twice", "id;name;value;description;dimension;unit\n1;a;1;;;\n2;a;2;;;\n"));
		GRIFMessages msgs = new GRIFMessages();
		db.connectAndpopulateBDD(msgs);
		assertTrue(msgs.containsErrors());
		assertFalse(db.isReady());
	}

	@Test
	void theDriverOptionsAndTheKindsOfUrlsAreRead() {
		// Options are written as -key=value separated by blanks; the tab after -separator= is kept
		// as the value.
		Properties opts = DBPluginOptionsCreator.getBDDProps("-separator=\t -suppressHeaders=false -charset=UTF-8");
		assertEquals("\t", opts.getProperty("separator"));
		assertEquals("false", opts.getProperty("suppressHeaders"));
		assertEquals("UTF-8", opts.getProperty("charset"));
		assertEquals(Database.ConnectorType.XLS, Database.getConnectorType(DatabaseConnectorXLS.createURL("a.xlsx", "Sheet1")));
		assertEquals(Database.ConnectorType.OTHER, Database.getConnectorType("jdbc:postgresql://localhost/grif"));
		// The prefix of a user database is its file name without the extension.
		assertEquals("consts", DBPluginOptionsCreator.getUserDbPrefixName("consts.csv"));
	}

	/** The plug-in as the program loads it, its settings holding the database. */
	private DBPlugin pluginWith(Properties dbOptions) {
		// The user home points to the temp dir, so the plug-in's options file lands there, as the
		// last check of the next test shows.
		System.setProperty("grif.user.home", tmp.toString());
		PluginManager.getInstance().loadPlugins("Wind", new GRIFMessages(), tmp.toFile());
		DBPlugin plugin = DBPlugin.getInstance();
		ApplProperties settings = new ApplProperties();
		// Index "0" with a count of 1: the settings list just this database.
		DBPluginOptionsCreator.addDatabaseOptions(settings, dbOptions, "0");
		settings.setProperty(DBPluginOptionsCreator.DB_COUNT, "1");
		plugin.writeProperties(settings);
		return plugin;
	}

	@Test
	void thePluginKeepsItsDatabasesInItsSettings() throws Exception {
		DBPlugin plugin = pluginWith(csvDatabase("params", "id;name;value;description;dimension;unit\n7;k;3.5;;;\n"));

		Database db = plugin.getDataBase("params");
		assertTrue(db.isReady());
		assertEquals(3.5, db.getRecordByStringID("7", null).getValue());
		// With false as second argument the same Database instance comes back.
		assertSame(db, plugin.getDataBase("params", false));
		assertEquals(1, plugin.getDatabases().size());
		assertNull(plugin.getDataBase("unknown"));
		assertTrue(new File(tmp.toFile(), "Plugins/db-cst/options.properties").exists());
	}

	@Test
	void theRecordsOfASheetOfAWorkbookAreRead() throws Exception {
		File xlsx = tmp.resolve("book.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
			Sheet sheet = wb.createSheet("csts");
			// A title in row 0 and nothing in row 1 come before the column titles in row 2.
			sheet.createRow(0).createCell(0).setCellValue("constants of the plant");
			Object[][] rows = { { "id", "name", "value", "unit" }, { 1.0, "lambda", 2e-5, "" }, { 2.0, "mttr", 8.0, "HOUR" } };
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r + 2);
				for (int c = 0; c < rows[r].length; c++) {
					// Numbers go in as numeric cells, so id 2 is read back as the string "2.0".
					if (rows[r][c] instanceof Double d) {
						row.createCell(c).setCellValue(d);
					} else {
						row.createCell(c).setCellValue((String) rows[r][c]);
					}
				}
			}
			wb.write(out);
		}
		Properties props = DBPluginOptionsCreator.createDefaultOptions();
		props.setProperty("identifier", "book");
		props.setProperty("url", DatabaseConnectorXLS.createURL(xlsx.getPath(), "csts"));
		Database db = pluginWith(props).getDataBase("book");
		assertTrue(db.isReady());
		assertEquals(2, db.getRecords().getRecordsCount());
		// the rows above the titles (found by the identifier column's name) are skipped
		assertEquals(8.0, db.getRecordByStringID("2.0", null).getValue());
		assertEquals(TimeUnit.HOUR, db.getRecordByStringID("2.0", null).getUnit());

		// The same workbook with a sheet it lacks: connecting reports an error.
		props.setProperty("url", DatabaseConnectorXLS.createURL(xlsx.getPath(), "nosheet"));
		GRIFMessages msgs = new GRIFMessages();
		new Database(props).connectAndpopulateBDD(msgs);
		assertTrue(msgs.containsErrors());
	}

	@ParameterizedTest
	@CsvSource({ "pg, org.postgresql.Driver", "mariadb, org.mariadb.jdbc.Driver" })
	void theRecordsOfAnOtherJdbcDatabaseAreRead(String server, String driver) throws Exception {
		String url = System.getProperty("test." + server + ".url");
		// Without the URL property the case is skipped, not failed.
		Assumptions.assumeTrue(url != null, "no server: test." + server + ".url not set (.ci/run starts one)");
		String user = System.getProperty("test." + server + ".user");
		String pass = System.getProperty("test." + server + ".password");
		try (Connection c = DriverManager.getConnection(url, user, pass); Statement st = c.createStatement()) {
			// The table is dropped and made again, so each run reads just the two rows put in
			// here.
			st.execute("DROP TABLE IF EXISTS grif_cst");
			st.execute("CREATE TABLE grif_cst (id INTEGER, name VARCHAR(32), value DOUBLE PRECISION, "
					+ "description VARCHAR(64), dimension VARCHAR(16), unit VARCHAR(16))");
			try (PreparedStatement ins = c.prepareStatement("INSERT INTO grif_cst VALUES (?, ?, ?, ?, ?, ?)")) {
				// lambda has a null unit, mttr the unit HOUR.
				Object[][] rows = { { 1, "lambda", 1e-4, "failure rate", "rate", null }, { 2, "mttr", 12.5, "repair", "time", "HOUR" } };
				for (Object[] row : rows) {
					for (int i = 0; i < row.length; i++) {
						// JDBC parameters count from 1.
						ins.setObject(i + 1, row[i]);
					}
					ins.executeUpdate();
				}
			}
		}
		Properties props = DBPluginOptionsCreator.createDefaultOptions();
		props.setProperty("identifier", server);
		props.setProperty("url", url);
		props.setProperty("driver", driver);
		props.setProperty("login", user);
		props.setProperty("pass", pass);
		props.setProperty("name", "grif_cst");
		// Called once the table name and the connection properties are set.
		DBPluginOptionsCreator.updateRequest(props, null);

		Database db = pluginWith(props).getDataBase(server);
		assertTrue(db.isReady());
		assertEquals(2, db.getRecords().getRecordsCount());
		BDDRecord mttr = db.getRecordByStringID("2", null);
		assertEquals(12.5, mttr.getValue());
		assertEquals(CvtDimension.TIME, mttr.getDim());
		assertEquals(TimeUnit.HOUR, mttr.getUnit());
		assertEquals(1e-4, db.getRecordByStringID("1", null).getValue());
	}
}
