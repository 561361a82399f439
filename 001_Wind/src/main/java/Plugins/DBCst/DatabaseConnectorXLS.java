package Plugins.DBCst;

import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;

import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Table.DBPanelTabMapAttribut;

import Util.Export.Excel.BDDTablePOI;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

/**
 * Reads constants from one sheet of an Excel file through BDDTablePOI. The first row holds the
 * column titles.
 */
public class DatabaseConnectorXLS extends DatabaseConnector {

  // prefixe utilisé pour les url XLS
  public static final String XLS_URL_BASE = "xls:file:";
  /**
   * The path group is greedy, so the last ":sheet:" splits path from sheet. For example,
   * "xls:file:C:/a.xls:sheet:2" gives path "C:/a.xls" and sheet "2".
   */
  public static final String XLS_URL_SHEET = ":sheet:";
  // regex permettant de decouper une url valide
  private static final Pattern XLS_URL_PATTERN = Pattern.compile("^" + XLS_URL_BASE + "(.*)" + XLS_URL_SHEET + "(.*)$");

  private BDDTablePOI _connection;

  public DatabaseConnectorXLS(Properties props) {
    super(props);
  }

  /**
   * split et verifie l'url d'un export Excel.
   * Si l'url est conforme (donc de la bonne forme), la méthode retourne :
   * - le chemin de fichier (absolu si le fichier est trouvé)
   * - et la page (potentiellement vide)
   * Si check est true et que le fichier n'est pas trouvé ou que la page est vide, la méthode retourne null.
   * <p>
   * url = "xls:file:[path_file]:sheet:[rang_ou_nom_page]"
   *
   * @param url   url à vérifier
   * @param check doit on vérifier que le fichier existe et que la page est renseignée ?
   * @return un tableau contenant soit null si l'url ne correspond pas aux attentes,
   * soit le path et la page (où la page peut être vide)
   */
  public static String[] getPathAndSheet(String url, boolean check) {
    Matcher matcher = XLS_URL_PATTERN.matcher(url);
    if (matcher.find()) {
      String path = matcher.group(1);
      String sheetname = matcher.group(2);
      // A null file means it was not found. Without check, the path is returned as written instead
      // of made absolute.
      File file = GRIFPlugin.getFile(path);
      if (check && file == null) {
        return null;
      }
      if (check && sheetname.isEmpty()) {
        return null;
      }
      String[] ret = new String[2];
      ret[0] = file == null ? path : file.getAbsolutePath();
      ret[1] = sheetname;
      return ret;
    }
    return null;
  }

  /**
   * Création de l'url de connexion
   *
   * @param path  chemin du fichier
   * @param sheet nom de la page
   * @return url de connexion
   */
  public static String createURL(String path, String sheet) {
    // No escaping is done. For example, createURL("a.xls", "Feuil1") gives
    // "xls:file:a.xls:sheet:Feuil1", which getPathAndSheet splits back.
    StringBuilder sb = new StringBuilder();
    // Fichier
    sb.append(XLS_URL_BASE).append(path);

    // Page
    sb.append(XLS_URL_SHEET).append(sheet);
    return sb.toString();
  }

  @Override
  public void connect() throws Exception {
    // si une connexion est déjà ouverte on la ferme
    if (_connection != null) {
      closeConnection();
    }
    String url = _options.getProperty("url");
    // le fichier et la page doivent exister
    String[] split = getPathAndSheet(url, true);
    // Raised when the file cannot be resolved or the sheet part is empty.
    if (split == null) {
      throw new FileNotFoundException(url);
    }
    // ouverture de la connexion
    _connection = new BDDTablePOI(new File(split[0]), split[1]);
    _connection.setWithColumnNames(true); // on utilise la première ligne comme titre.
    // connexion
    _connection.connect();
  }

  @Override
  public void closeConnection() {
    if (_connection != null) {
      _connection.closeConnection();
      _connection = null;
    }

  }

  @Override
  public boolean isReady() {
    return (_connection != null) && (_connection.isReady());
  }

  @Override
  public BDDRecords populate(GRIFMessages msgs) {
    assert _connection != null : "il n'y avait pas de connection";
    // le nom du champ identifier nous permet de trouver le rang ou commence les données à importer.
    String idField = _options.getProperty("cst.identifier");
    assert idField != null;

    // This is set again here so that populate does not depend on how connect configured the table.
    _connection.setWithColumnNames(true);// par défaut
    _connection.setRowTitleMark(idField);

    // recuperation de la requete
    TableModel model = _connection.populate(msgs);

    try {
      return getTableCst(model);
    } catch (SQLException e) {
      if (msgs != null) {
        msgs.addError(ResCvt.getString("DLG_MSG_BDD_INIT_ERROR"));
        msgs.addException(e);
      }
    }
    return null;
  }

  /**
   * Titles are lowercased so lookups ignore case. When two columns share a title, the later one
   * wins.
   */
  private Map<String, Integer> getColumnIndex(TableModel model) {
    Map<String, Integer> map = new HashMap<>();
    int c = model.getColumnCount();
    int i;
    for (i = 0; i < c; i++) {
      map.put(model.getColumnName(i).toLowerCase(), i);
    }
    return map;
  }

  /**
   * A null passes only when canBeNull is true. A non-null value must be an instance of clazz,
   * otherwise the import fails with the 0-based row index. Object.class accepts any non-null
   * value.
   */
  private <T> T check(String field, int row, Object value, Class<T> clazz, boolean canBeNull) throws SQLException {
    if (!canBeNull && value == null) {
      throw new SQLException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " row " + row + " : " + field + " is null");
    }
    if (value == null) {
      return null;
    }
    if (clazz.isAssignableFrom(value.getClass())) {
      @SuppressWarnings("unchecked") T ret = (T) value;
      return ret;
    }
    throw new SQLException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " row " + row + " : " + field + " : " + value.toString());
  }

  private BDDRecords getTableCst(TableModel model) throws SQLException {
    String idField = _options.getProperty("cst.identifier");
    String nameField = _options.getProperty("cst.name");
    String valField = _options.getProperty("cst.value");
    String descField = _options.getProperty("cst.desc");
    String dimField = _options.getProperty("cst.dim");
    String unitField = _options.getProperty("cst.unit");
    String attMapString = _options.getProperty("cst.attmap");
    HashMap<String, String> attMapField = DBPanelTabMapAttribut.stringToAttMap(attMapString);
    assert idField != null && nameField != null && valField != null && descField != null
      && dimField != null && unitField != null && attMapField != null;
    // tout est en minuscule
    idField = idField == null ? null : idField.toLowerCase();
    nameField = nameField == null ? null : nameField.toLowerCase();
    valField = valField == null ? null : valField.toLowerCase();
    descField = descField == null ? null : descField.toLowerCase();
    dimField = dimField == null ? null : dimField.toLowerCase();
    unitField = unitField == null ? null : unitField.toLowerCase();
    if (attMapField != null) {
      for (String attName : attMapField.keySet()) {
        // Replacing the value of an existing key does not change the map's structure, so this does
        // not disturb the keySet iteration.
        attMapField.put(attName, attMapField.get(attName).toLowerCase());
      }
    } else {
      attMapField = new HashMap<>();
    }
    // calcul de l'index des colonnes en accord avec les titres fournis
    Map<String, Integer> fields2Idx = getColumnIndex(model);
    // -1 marks a column whose title is absent from the sheet.
    int idIdx = fields2Idx.getOrDefault(idField, -1);
    int nameIdx = fields2Idx.getOrDefault(nameField, -1);
    int valIdx = fields2Idx.getOrDefault(valField, -1);
    int descIdx = fields2Idx.getOrDefault(descField, -1);
    int dimIdx = fields2Idx.getOrDefault(dimField, -1);
    int unitIdx = fields2Idx.getOrDefault(unitField, -1);
    HashMap<String, Integer> attMapIdx = new HashMap<>();
    for (String attName : attMapField.keySet()) {
      // Attribute columns may be absent. They keep -1, and any failure reading them is turned into
      // "" below.
      attMapIdx.put(attName, fields2Idx.getOrDefault(attMapField.get(attName), -1));
    }
    // pour identifier, nom et valeur, on doit avoir des colonnes pour y avoir accès
    if (idIdx < 0 || nameIdx < 0 || valIdx < 0) {
      throw new SQLException(ResDBPlugin.getString("DLG_MSG_BDD_RESULT_ERROR"));
    }
    // valeurs par défaut, pour dim, unit, desc si absent.
    String defaultDesc = "";
    CvtDimension defaultDim = CvtDimension.OTHER;
    CvtUnit defaultUnit = NoUnit.NO_UNIT;

    BDDRecords records = new BDDRecords();
    // stockage des id et name pour vérifier que l'on ne dup rien
    Map<Object, BDDRecord> id2Record = new HashMap<>();
    Map<String, BDDRecord> name2Record = new HashMap<>();

    // on parcourt les lignes (dequoi remplir une table à la fin)
    for (int i = 0; i < model.getRowCount(); i++) {
      // name et id et val doivent exister et etre du bon type
      String name = check(nameField, i, model.getValueAt(i, nameIdx), String.class, false);
      Object id = check(idField, i, model.getValueAt(i, idIdx), Object.class, false);
      // The id is compared as text. For example, a numeric cell 12.0 becomes "12.0", and that text
      // is what must stay unique.
      id = String.valueOf(id);
      // The value cell must already hold a Double. A text cell, even one containing a number,
      // aborts the import.
      Double val = check(valField, i, model.getValueAt(i, valIdx), Double.class, false);
      String desc = defaultDesc;
      if (descIdx >= 0) {
        desc = check(descField, i, model.getValueAt(i, descIdx), String.class, true);
        if (desc == null) {
          desc = defaultDesc;
        }
      }
      CvtDimension dim = defaultDim;
      if (dimIdx >= 0) {
        String dimStr = check(dimField, i, model.getValueAt(i, dimIdx), String.class, true);
        if (dimStr != null) {
          try {
            dim = CvtDimension.valueOf(dimStr.toUpperCase());
          } catch (Exception e) {
            dim = defaultDim;
          }
        }
      }
      CvtUnit unit = defaultUnit;
      if (unitIdx >= 0) {
        String unitStr = check(unitField, i, model.getValueAt(i, unitIdx), String.class, true);
        if (unitStr != null) {
          try {
            // The unit text is upper-cased before lookup. An unknown unit falls back to NO_UNIT.
            unit = CvtUnitUtils.getTimeOrRateUnit(unitStr.toUpperCase());
          } catch (Exception e) {
            unit = defaultUnit;
          }
        }
      }

      LinkedHashMap<String, Object> attValues = new LinkedHashMap<>();
      for (String attName : attMapField.keySet()) {
        String attValue = "";
        try {
          // A null or unreadable attribute cell gives "" instead of aborting, because the
          // exception from check is caught.
          attValue = String.valueOf(check(attMapField.get(attName), i, model.getValueAt(i, attMapIdx.get(attName)), Object.class, false));
        } catch (Exception ex) {
          attValue = "";
        }
        attValues.put(attName, attValue);
      }

      // création du nouvel enregistrement
      BDDRecord newRecord = new BDDRecord(id, name, val, desc, dim, unit, attValues);
      // vérification de la cohérence
      // id et name doivent être unique
      BDDRecord existingWithSameID = id2Record.put(id, newRecord);
      if (existingWithSameID != null) {
        // Here the row index is the 0-based model row, not a 1-based count as in the JDBC
        // connector.
        throw new SQLException(ResDBPlugin.msgFormat("DLG_MSG_BDD_ID_CONFLICT", i, newRecord, existingWithSameID));
      }
      existingWithSameID = name2Record.put(name, newRecord);
      if (existingWithSameID != null) {
        throw new SQLException(ResDBPlugin.msgFormat("DLG_MSG_BDD_NAME_CONFLICT", i, newRecord, existingWithSameID));
      }
      records.addRecord(newRecord);
    }

    // On vérifie que l'on a bien importé quelque chose
    if (records.getRecordsCount() == 0) {
      // Reached when the sheet has titles but no data rows.
      throw new SQLException(ResDBPlugin.getString("DLG_MSG_BDD_RESULT_ERROR"));
    }
    return records;
  }
}
