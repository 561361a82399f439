package Plugins.DBCst;

import com.draririo.grif.messages.GRIFMessages;

import java.util.Properties;

/**
 * Access to the records of a database, set by the options of the database (url, driver,
 * request and the cst.* column names).
 */
public abstract class DatabaseConnector {

	protected final Properties _options;

	protected DatabaseConnector(Properties props) {
		_options = props;
	}

	/** Opens the connection (closing the one already open). */
	public abstract void connect() throws Exception;

	public abstract void closeConnection();

	/** Whether the connection is open. */
	public abstract boolean isReady();

	/** The records read through the open connection, or null (the problems go in msgs). */
	public abstract BDDRecords populate(GRIFMessages msgs);
}
