/*
 * Connects to a database through a JDBC driver named in the options, runs the configured query and
 * turns each row into a record holding an id, a name, a numeric value, a description, a dimension,
 * a unit and extra attributes. connect must run before populate: it replaces any earlier
 * connection and creates the one statement that populate reuses. populate returns null after
 * reporting an SQL failure to the messages. getTableCst rejects duplicate ids or names, and
 * rejects a result that yields no record.
 */
package Plugins.DBCst;

import Cvt.Res.ResCvt;

import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Table.DBPanelTabMapAttribut;

import Util.Bean.CvtNumber;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;

import com.draririo.grif.messages.GRIFMessages;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Gère la connectione avec une base de donnée quelconque via JDBC
 *
 */
public class DatabaseConnectorOther extends DatabaseConnector {

  public static final String DRIVERS_ODBC = "sun.jdbc.odbc.JdbcOdbcDriver";
  public static final String DRIVERS_ORACLE = "oracle.jdbc.driver.OracleDriver";

  /**
   * Shared by connect, populate and closeConnection; both fields stay null until connect succeeds.
   */
  protected Connection _connection;
  protected Statement _statement;

  public DatabaseConnectorOther(Properties props) {
    super(props);
  }

  /**
   * connect reads the URL only through this method, so a subclass can supply it another way.
   */
  protected String getURL() {
    return _options.getProperty("url");
  }

  protected Properties getBDDProps(String props) {
    return DBPluginOptionsCreator.getBDDProps(props);
  }

  @Override
  public void connect() throws Exception {
    // A failure while closing the old connection is only logged; both fields are reset so that
    // isReady is false if the reconnect fails.
    if (_connection != null) {
      try {
        _connection.close();
      } catch (Exception e) {
        Loggeur.log(e);
      }
      _connection = null;
      _statement = null;
    }
    // Informations de connection
    String driver = _options.getProperty("driver");
    String url = getURL();
    String login = _options.getProperty("login");
    String pass = _options.getProperty("pass");
    String props = _options.getProperty("options");

    // Connection avec le driver
    Class.forName(driver);
    // The "options" property must be present; a blank value selects the plain URL/login/password
    // call.
    if (props.trim().isEmpty()) {
      _connection = DriverManager.getConnection(url, login, pass);
    }
    else {
      // propriété de la bdd : user/password/...
      Properties info = getBDDProps(props);
      // A non-empty login or password overrides any "user" or "password" entry parsed from the
      // options string; an empty one leaves that entry as it is.
      if (login != null && !login.isEmpty()) {
        info.put("user", login);
      }
      if (pass != null && !pass.isEmpty()) {
        info.put("password", pass);
      }
      _connection = DriverManager.getConnection(url, info);
    }
    // Creation du statement
    _statement = _connection.createStatement();
  }

  @Override
  public void closeConnection() {
    // Only _connection is reset, but isReady still reports false because it needs both fields.
    if (_connection != null) {
      try {
        _connection.close();
        _connection = null;
      } catch (Exception e) {
        Loggeur.log(e);
      }
    }
  }

  @Override
  public boolean isReady() {
    return _connection != null && _statement != null;
  }

  @Override
  public BDDRecords populate(GRIFMessages msgs) {
    assert _connection != null : "il n'y avait pas de connection";
    // Déclaration de la requête
    String request = _options.getProperty("cst.request");
    Loggeur.log(Level.INFO, request);
    ResultSet resultSet = null;
    try {
      // Execution de la requête
      resultSet = _statement.executeQuery(request);
      // Récupération des constantes
      return getTableCst(resultSet);

    } catch (SQLException e) {
      // The finally block still closes the result set before null is returned.
      if (msgs != null) {
        msgs.addError(ResCvt.getString("DLG_MSG_BDD_INIT_ERROR"));
        msgs.addException(e);
      }
    } finally {
      if (resultSet != null) {
        try {
          resultSet.close();
        } catch (SQLException e) {
          Loggeur.log(e);
        }
      }
    }
    return null;
  }

  private BDDRecords getTableCst(ResultSet resultSet) throws SQLException {
    // Nom des champs pour la cst et sa valeur
    String idField = _options.getProperty("cst.identifier");
    String nameField = _options.getProperty("cst.name");
    String valField = _options.getProperty("cst.value");
    String descField = _options.getProperty("cst.desc");
    String dimField = _options.getProperty("cst.dim");
    String unitField = _options.getProperty("cst.unit");
    String attMapString = _options.getProperty("cst.attmap");
    HashMap<String, String> attMap = DBPanelTabMapAttribut.stringToAttMap(attMapString);
    // The description column is optional; the other five column names are required.
    assert idField != null && nameField != null && valField != null && dimField != null && unitField != null;

    BDDRecords records = new BDDRecords();
    Map<Object, BDDRecord> id2Record = new HashMap<>();
    Map<String, BDDRecord> name2Record = new HashMap<>();
    // Counts every row read, including rows skipped for a null name, so messages give the row's
    // position in the result, e.g. 3 for the third row.
    int recordIdx = 0;
    while (resultSet.next()) {
      // pour error message
      recordIdx++;
      // FIXME : existe-il un champ NAME ?
      String name = resultSet.getString(nameField);
      // Rows without a name are skipped silently and take no part in the uniqueness checks.
      if (name == null) {
        continue;
      }
      Object id = resultSet.getObject(idField);
      String valStr = resultSet.getString(valField);
      double val = Double.NaN;
      try {
        // A value that cannot be parsed aborts the whole import, with the raw text appended to the
        // message.
        val = CvtNumber.createNumber(valStr).Float();
      } catch (Exception e) {
        throw new SQLException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + "->" + valStr);
      }
      String desc = "";
      if (descField != null && !descField.equals("")) {
        desc = resultSet.getString(descField);
      }
      CvtDimension dim = null;
      try {
        // The text is upper-cased before lookup, so its case does not matter; null or unknown text
        // falls back to OTHER.
        dim = CvtDimension.valueOf(resultSet.getString(dimField).toUpperCase());
      } catch (Exception e) {
        dim = CvtDimension.OTHER;
      }
      CvtUnit unit = null;
      try {
        // Unreadable or unknown units fall back to NO_UNIT instead of failing the row.
        unit = CvtUnitUtils.getTimeOrRateUnit(resultSet.getString(unitField));
      } catch (Exception e) {
        unit = NoUnit.NO_UNIT;
      }

      LinkedHashMap<String, Object> attValues = new LinkedHashMap<>();
      // attMap maps each attribute name to a column name; a column that cannot be read gives an
      // empty string rather than an error.
      attMap.forEach((att, field) -> {
        String attValue = "";
        try {
          attValue = resultSet.getString(field);
        } catch (Exception ex) {
          attValue = "";
        }
        attValues.put(att, attValue);
      });

      // création du nouvel enregistrement
      BDDRecord newRecord = new BDDRecord(id, name, val, desc, dim, unit, attValues);
      // vérification de la cohérence
      // id et name doivent être unique
      BDDRecord existingWithSameID = id2Record.put(id, newRecord);
      if (existingWithSameID != null) {
        throw new SQLException(ResDBPlugin.msgFormat("DLG_MSG_BDD_ID_CONFLICT", recordIdx, newRecord, existingWithSameID));
      }
      existingWithSameID = name2Record.put(name, newRecord);
      if (existingWithSameID != null) {
        throw new SQLException(ResDBPlugin.msgFormat("DLG_MSG_BDD_NAME_CONFLICT", recordIdx, newRecord, existingWithSameID));
      }
      records.addRecord(newRecord);
    }

    // On vérifie que l'on a bien importé quelque chose
    if (records.getRecordsCount() == 0) {
      throw new SQLException(ResDBPlugin.getString("DLG_MSG_BDD_RESULT_ERROR"));
    }
    return records;
  }
}
