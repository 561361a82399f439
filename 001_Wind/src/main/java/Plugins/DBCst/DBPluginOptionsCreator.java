package Plugins.DBCst;

import Cvt.ApplProperties;
import Cvt.Plugin.PluginOptionsCreator;

import Plugins.DBCst.Table.DBPanelTabMapAttribut;

import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Settings of the database plug-in: "db.count" databases, the options of database i kept under
 * "db.i." + option. The options of a database: identifier, url, driver, options (driver options
 * "-key=value ..."), login, pass, name (CSV file or table), cst.request (the request reading the
 * constants) and the columns read: cst.identifier (and its type cst.identifier.type), cst.name,
 * cst.value, cst.desc, cst.dim, cst.unit, and cst.attmap ({attribute=column, ...}).
 */
public class DBPluginOptionsCreator implements PluginOptionsCreator {

	public static final String DB_COUNT = "db.count";
	public static final String CSV_DRIVER = "org.relique.jdbc.csv.CsvDriver";

	private static final Pattern BDD_PROP = Pattern.compile("(?:^|\\s)-(\\w+)=(.+?)(?=\\s+-\\w+=|$)", Pattern.DOTALL);

	@Override
	public void createDefaultOptions(ApplProperties options) {
		options.setProperty(DB_COUNT, "0");
	}

	/** Options of a new database: the default column names, no connection yet. */
	public static ApplProperties createDefaultOptions() {
		ApplProperties props = new ApplProperties();
		props.setProperty("identifier", "");
		props.setProperty("url", "");
		props.setProperty("driver", "");
		props.setProperty("options", "");
		props.setProperty("login", "");
		props.setProperty("pass", "");
		props.setProperty("name", "");
		props.setProperty("cst.request", "");
		props.setProperty("cst.identifier", "id");
		props.setProperty("cst.identifier.type", "VARCHAR(32)");
		props.setProperty("cst.name", "name");
		props.setProperty("cst.value", "value");
		props.setProperty("cst.desc", "description");
		props.setProperty("cst.dim", "dimension");
		props.setProperty("cst.unit", "unit");
		props.setProperty("cst.attmap", "{}");
		return props;
	}

	/** Options of a new database of CSV files (read through the CSV JDBC driver, ';' separated). */
	public static ApplProperties createCSVDefaultOptions() {
		ApplProperties props = createDefaultOptions();
		props.setProperty("driver", CSV_DRIVER);
		props.setProperty("url", Database.CSV_URL_BASE);
		props.setProperty("options", "-separator=;");
		return props;
	}

	/** Number of databases of the settings. */
	public static int getCount(Properties glbOptions) {
		return Integer.parseInt(glbOptions.getProperty(DB_COUNT, "0"));
	}

	/**
	 * The options of database idx of the settings; withDefaults completes the missing ones with
	 * their default values.
	 */
	public static ApplProperties getIndexedOptions(Properties glbOptions, String idx, boolean withDefaults) {
		ApplProperties props = withDefaults ? createDefaultOptions() : new ApplProperties();
		String prefix = "db." + idx + ".";
		for (String key : glbOptions.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				props.setProperty(key.substring(prefix.length()), glbOptions.getProperty(key));
			}
		}
		return props;
	}

	/** Puts the options of a database as database idx of the settings. */
	public static void addDatabaseOptions(Properties glbOptions, Properties dbOptions, String idx) {
		String prefix = "db." + idx + ".";
		for (String key : dbOptions.stringPropertyNames()) {
			glbOptions.setProperty(prefix + key, dbOptions.getProperty(key));
		}
	}

	/** The driver options "-key=value -key2=value2" as properties (a value may hold spaces). */
	public static Properties getBDDProps(String props) {
		Properties res = new Properties();
		if (props != null) {
			Matcher m = BDD_PROP.matcher(props);
			while (m.find()) {
				res.setProperty(m.group(1), m.group(2));
			}
		}
		return res;
	}

	/** The folder of the CSV files of a CSV database, null for another kind of url. */
	public static File getCSVDirFromURL(Properties props) {
		String url = props.getProperty("url");
		if (url == null || !url.startsWith(Database.CSV_URL_BASE)) {
			return null;
		}
		return new File(url.substring(Database.CSV_URL_BASE.length()));
	}

	/** Identifier of a database given by the user from its file name: the name without extension. */
	public static String getUserDbPrefixName(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	/** Points a CSV database at a file: its folder as url, its name as table; the request follows. */
	public static void changeCSVOrAttMapFile(Properties props, File csvFile) {
		File file = csvFile.getAbsoluteFile();
		props.setProperty("url", Database.CSV_URL_BASE + file.getParent());
		props.setProperty("name", file.getName());
		updateRequest(props, file);
	}

	/**
	 * Rebuilds the request reading the constants from the column names of the options: the
	 * identifier, name, value, description, dimension and unit columns then the columns of the
	 * attributes; a name that is not a plain word is quoted. When the CSV file is given, only the
	 * optional columns it has are read (description, dimension, unit, attributes): without its
	 * description column, the description column of the options is emptied, which the reader takes
	 * for none.
	 */
	public static void updateRequest(Properties props, File csvFile) {
		List<String> header = csvFile == null ? null : readCSVHeader(csvFile, props);
		if (header != null && header.stream().noneMatch(props.getProperty("cst.desc", "")::equalsIgnoreCase)) {
			props.setProperty("cst.desc", "");
		}
		List<String> fields = new ArrayList<>();
		for (String key : new String[] { "cst.identifier", "cst.name", "cst.value", "cst.desc", "cst.dim", "cst.unit" }) {
			String field = props.getProperty(key, "");
			boolean optional = key.equals("cst.dim") || key.equals("cst.unit");
			if (!field.isBlank() && !fields.contains(field) && (!optional || header == null || header.stream().anyMatch(field::equalsIgnoreCase))) {
				fields.add(field);
			}
		}
		for (String field : DBPanelTabMapAttribut.stringToAttMap(props.getProperty("cst.attmap")).values()) {
			String col = field.trim();
			if (!col.isEmpty() && !fields.contains(col) && (header == null || header.stream().anyMatch(col::equalsIgnoreCase))) {
				fields.add(col);
			}
		}
		String table = getUserDbPrefixName(props.getProperty("name", ""));
		props.setProperty("cst.request", "SELECT " + fields.stream().map(DBPluginOptionsCreator::quote).collect(Collectors.joining(","))
				+ " FROM " + quote(table));
	}

	/** A name of the request: quoted unless it is a plain word (a file name may hold spaces). */
	private static String quote(String name) {
		return name.matches("\\w+") ? name : '"' + name + '"';
	}

	/** Column names of a CSV file (its first line), null when it can't be read or isn't a CSV file. */
	private static List<String> readCSVHeader(File csvFile, Properties props) {
		if (!csvFile.getName().toLowerCase().endsWith(".csv")) {
			return null;
		}
		String sep = getBDDProps(props.getProperty("options")).getProperty("separator", ";");
		try (BufferedReader in = Files.newBufferedReader(csvFile.toPath(), StandardCharsets.UTF_8)) {
			String line = in.readLine();
			return line == null ? List.of() : Arrays.stream(line.split(Pattern.quote(sep))).map(s -> s.trim().replace("\"", "")).toList();
		} catch (IOException e) {
			Loggeur.log(e);
			return null;
		}
	}
}
