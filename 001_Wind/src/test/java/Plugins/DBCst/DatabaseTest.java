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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Databases of constants read through JDBC: a folder of CSV files (CSV JDBC driver).
 */
class DatabaseTest {

	@TempDir
	Path tmp;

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
		assertEquals("SELECT id,name,value,description,dimension,unit FROM constants", props.getProperty("cst.request"));
		assertEquals(tmp.toFile().getAbsoluteFile(), DBPluginOptionsCreator.getCSVDirFromURL(props));

		Database db = new Database(props);
		assertEquals(Database.ConnectorType.CSV, Database.getConnectorType(db.getDBUrl()));
		GRIFMessages msgs = new GRIFMessages();
		db.connectAndpopulateBDD(msgs);
		assertFalse(msgs.containsErrors(), msgs.getMessages());
		assertTrue(db.isReady());
		assertEquals(3, db.getRecords().getRecordsCount());
		BDDRecord mttr = db.getRecordByStringID("2", null);
		assertEquals(24.0, mttr.getValue());
		assertEquals(CvtDimension.TIME, mttr.getDim());
		assertEquals(TimeUnit.HOUR, mttr.getUnit());
		assertEquals("repair", mttr.getDesc());

		GRIFMessages checks = new GRIFMessages();
		assertTrue(BDDRecordVerifierName.__INSTANCE.isCorrect(db.getRecordByStringID("1", null), checks));
		assertFalse(BDDRecordVerifierName.__INSTANCE.isCorrect(db.getRecordByStringID("3", null), checks));
		assertTrue(checks.containsErrors());

		GRIFMessages missing = new GRIFMessages();
		assertNull(db.getRecordByStringID("9", missing));
		assertTrue(missing.containsErrors());
	}

	@Test
	void twoRecordsOfTheSameNameStopTheReading() throws Exception {
		Database db = new Database(csvDatabase("twice", "id;name;value;description;dimension;unit\n1;a;1;;;\n2;a;2;;;\n"));
		GRIFMessages msgs = new GRIFMessages();
		db.connectAndpopulateBDD(msgs);
		assertTrue(msgs.containsErrors());
		assertFalse(db.isReady());
	}

	@Test
	void theDriverOptionsAndTheKindsOfUrlsAreRead() {
		Properties opts = DBPluginOptionsCreator.getBDDProps("-separator=\t -suppressHeaders=false -charset=UTF-8");
		assertEquals("\t", opts.getProperty("separator"));
		assertEquals("false", opts.getProperty("suppressHeaders"));
		assertEquals("UTF-8", opts.getProperty("charset"));
		assertEquals(Database.ConnectorType.XLS, Database.getConnectorType(DatabaseConnectorXLS.createURL("a.xlsx", "Sheet1")));
		assertEquals(Database.ConnectorType.OTHER, Database.getConnectorType("jdbc:postgresql://localhost/grif"));
		assertEquals("consts", DBPluginOptionsCreator.getUserDbPrefixName("consts.csv"));
	}

	@Test
	void thePluginKeepsItsDatabasesInItsSettings() throws Exception {
		System.setProperty("grif.user.home", tmp.toString());
		PluginManager.getInstance().loadPlugins("Wind", new GRIFMessages(), tmp.toFile());
		DBPlugin plugin = DBPlugin.getInstance();
		ApplProperties settings = new ApplProperties();
		DBPluginOptionsCreator.addDatabaseOptions(settings, csvDatabase("params", "id;name;value;description;dimension;unit\n7;k;3.5;;;\n"), "0");
		settings.setProperty(DBPluginOptionsCreator.DB_COUNT, "1");
		plugin.writeProperties(settings);

		Database db = plugin.getDataBase("params");
		assertTrue(db.isReady());
		assertEquals(3.5, db.getRecordByStringID("7", null).getValue());
		assertSame(db, plugin.getDataBase("params", false));
		assertEquals(1, plugin.getDatabases().size());
		assertNull(plugin.getDataBase("unknown"));
		assertTrue(new File(tmp.toFile(), "Plugins/db-cst/options.properties").exists());
	}
}
