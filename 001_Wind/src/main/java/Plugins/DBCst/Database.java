package Plugins.DBCst;

import Cvt.Res.ResCvt;

import Plugins.DBCst.Res.ResDBPlugin;

import Util.EnumWithDesc;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.util.Properties;

import lombok.Getter;

/**
 * A database of constants: its options (identifier, url, connection and request) and the records
 * read from it. The url names the kind of connection: a folder of CSV files read through JDBC
 * (jdbc:relique:csv:folder), a sheet of a workbook (xls:file:path:sheet:name), or any other JDBC
 * url.
 */
public class Database {

	public static final String CSV_URL_BASE = "jdbc:relique:csv:";

	/** Kind of connection of a database. */
	public enum ConnectorType implements EnumWithDesc {
		CSV("DB_TYPE_CSV"),
		XLS("DB_TYPE_XLS"),
		OTHER("DB_TYPE_OTHER");

		private final String key;

		ConnectorType(String key) {
			this.key = key;
		}

		@Override
		public String getDesc() {
			return ResDBPlugin.getString(key);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return getViableValues();
		}

		/** The kinds a database can be given in the edition box. */
		public static ConnectorType[] getViableValues() {
			return new ConnectorType[] { CSV, XLS, OTHER };
		}

		@Override
		public String toString() {
			return getDesc();
		}
	}

	@Getter
	private final Properties options;
	private final DatabaseConnector connector;
	@Getter
	private BDDRecords records;

	public Database(Properties options) {
		this.options = options;
		this.connector = switch (getConnectorType(getDBUrl())) {
			case XLS -> new DatabaseConnectorXLS(options);
			default -> new DatabaseConnectorOther(options);
		};
	}

	/** The kind of connection of the url (OTHER for an unknown or missing url). */
	public static ConnectorType getConnectorType(String url) {
		if (url != null && url.startsWith(CSV_URL_BASE)) {
			return ConnectorType.CSV;
		}
		if (url != null && url.startsWith(DatabaseConnectorXLS.XLS_URL_BASE)) {
			return ConnectorType.XLS;
		}
		return ConnectorType.OTHER;
	}

	public String getDBIdentifier() {
		return options.getProperty("identifier");
	}

	public String getDBUrl() {
		return options.getProperty("url");
	}

	/**
	 * Connects and reads the records (they replace the ones read before); the connection is then
	 * closed. The problems go in msgs.
	 */
	public void connectAndpopulateBDD(GRIFMessages msgs) {
		records = null;
		try {
			connector.connect();
			records = connector.populate(msgs);
		} catch (Exception e) {
			Loggeur.log(e);
			msgs.addError(ResCvt.getString("DLG_MSG_BDD_INIT_ERROR") + " " + getDBIdentifier());
			msgs.addException(e);
		} finally {
			connector.closeConnection();
		}
	}

	/** Whether the records of the database have been read. */
	public boolean isReady() {
		return records != null;
	}

	/**
	 * The record whose ID, as text, is id; null when the records are not read or none has it
	 * (then reported in msgs when given).
	 */
	public BDDRecord getRecordByStringID(String id, GRIFMessages msgs) {
		if (records != null && id != null) {
			for (BDDRecord rec : records) {
				if (id.equals(String.valueOf(rec.getID()))) {
					return rec;
				}
			}
		}
		if (msgs != null) {
			msgs.addError(ResDBPlugin.msgFormat("DLG_MSG_BDD_RECORD_MISSING", id, getDBIdentifier()));
		}
		return null;
	}

	@Override
	public String toString() {
		return getDBIdentifier();
	}
}
