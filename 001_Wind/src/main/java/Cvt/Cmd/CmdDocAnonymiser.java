package Cvt.Cmd;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeWithCase;
import Cvt.Document;
import Cvt.GeneralInfo;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Cursor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/** Anonymise tout ce qui semble contenir des secrets de fabrication dans un document.
 * Les noms des logicals sont remplacés par leur identifiant d'export et leurs textes par des chaines vides.
 * Les valeurs textuelles des attributs énumérés sont renommées.
 * Les fichiers de calculs et résultats sont supprimés.
 * 
 *
 */
public class CmdDocAnonymiser extends Command {
  /** Prefix of anonymised value */
  public static final String ANON_ATT_VALUE_PREFIX = "Value ";

  private boolean            _displayDialog        = true;

  /** <p>
   * Constructeur de la classe CmdDocAnonymiser.
   * </p>
   * 
   * @param doc
   *     Document.
   */
  public CmdDocAnonymiser(Document doc) {
    super(doc);

  }

  public void setDisplayDialog(boolean more) {
    this._displayDialog = more;
  }

  @Override
  public void firstdo() {
    if (_displayDialog) {
      int res = CvtOptionPane.showConfirmDialog(getView(), ResCvt.getString("MENU_DEBUG_ANONYMISER_WARNING"),
          ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

      // Abandon si l'utilisateur ne confirme pas
      if (res != 0) {
        withoutEffect = true;
        return;
      }

    }
    _doc.getAppl().setApplCursor(Cursor.WAIT_CURSOR);

    DataManager mng = _doc.getLogicalManager();

    anonymiseLogicals(mng);
    anonymiseAttributs(mng);

    // Case analysis
    int i = 1;

    ResultBank bank = _doc.getResultBank();
    Iterator<CaseAnalysis> cases = bank.iterator();
    while (cases.hasNext()) {
      CaseAnalysis caseAnalysis = cases.next();
      caseAnalysis.setName("Computation" + (i++));
      caseAnalysis.clearResults();
      caseAnalysis.clearConnectionMap();
      caseAnalysis.clearFiles();
      bank.fireChangeBankNode(caseAnalysis);
    }

    // Batch names
    for (int j = 0; j < bank.getChildCount(); j++) {
      BankNode node = bank.getChildAt(j);
      if (node.getObjectType() == 1) {
        node.setName("Batch" + (i++));
      }
    }

    _doc.getGraphicManager().anonymise();

    // The general information is replaced by a fresh GeneralInfo.
    _doc.setGenInfo(new GeneralInfo());

    // Marks the document as modified so the anonymised state counts as a change.
    _doc.setModified(true);
    _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
  }

  /**
   * On anonymise les logicals.
   * 
   * @param mng
   */
  public void anonymiseLogicals(DataManager mng) {
    // Processes logicals type by type and fires one modification event per type after its loop.
    int[] types = mng.getTypesLogical();
    for (int dataType : types) {
      List<Logical> logs = mng.list(Logical.class, dataType);
      int dataIdx = 1;
      for (Logical log : logs) {

        if (dataType == DataTypes.FILE) {

          // Delete logicals of this type
          mng.removeLogical(log);

        }

        // DataName must have ID
        if (mng.isData(log)) {
          ((CvtLong) log.getProperty("ID")).setValue(dataIdx++);
          log.setProperty("Name", log.getExportID());
        }

        // Autoname objects that have names.
        else if (!((String) log.getProperty("Name")).isBlank()) {
          log.setProperty("Name", log.getExportID());

          if (mng.isAutonameAllowed(log))
            log.setProperty("AutoName", new CvtBool(true));
        }

        // Every other property that isAnonymisable accepts is blanked; Name is skipped because it
        // was set just above.
        Set<String> keys = log.getPropertiesKeys();
        for (String key : keys) {
          if (!"Name".equals(key) && isAnonymisable(log, key))
            log.setProperty(key, getAnonymizedValue(log, key));
        }

        if (dataType == DataTypes.CST) {
          // On supprime les propriétés spéciales qui concernent le plugin
          removeCstPluginInfo(log);
        }

        if (dataType == DataTypes.CURVE) {
          anonymiseCourbes((CourbeControleur) log);
        }

      }
      mng.fireLogicalModified(dataType);
    }
  }

  /** Anonymize attribut values (enums with text).
   * 
   * @param mng */
  public void anonymiseAttributs(DataManager mng) {

    /* Récupérer d'abord tous les Attributs avec des enum */
    Map<Attribut, Map<String, String>> attValMap = new HashMap<>();
    // Two passes: first rewrite each string enum attribute's values and record an old-to-new text
    // map, then rewrite the values stored on the attribute's users with that map.
    List<Attribut> atts = mng.list(Attribut.class, DataTypes.ATTRIBUT);
    for (Attribut att : atts) {
      // on ne s'occupe que des enum avec des texts.
      if (att.getProperty("Domain") != AttDomain.STRING) {
        continue;
      }

      AttConstraint constrnt = (AttConstraint) att.getProperty("Constraint");
      if (!(constrnt instanceof AttConstraintEnumerate)) {
        continue;
      }

      AttConstraintEnumerate enumConstraint = (AttConstraintEnumerate) constrnt;
      List<AttConstraintEnumValue> possibleValues = enumConstraint.getLstProperty("values", AttConstraintEnumValue.class);
      Map<String, String> switchMap = new HashMap<>();

      // On anonymise les txt avec la terminologie standard:
      // Value 1,Value 2,Value 3,...
      for (int j = 0; j < possibleValues.size(); j++) {
        AttConstraintEnumValue possibleValue = possibleValues.get(j);
        String before = possibleValue.toString();
        String after = ANON_ATT_VALUE_PREFIX + (j + 1);
        possibleValue.setProperty("val", after);
        possibleValue.setProperty("desc", "");
        switchMap.put(before, after);
      }

      /* On anonymise la valeur par defaut aussi */
      String defValue = String.valueOf(att.getProperty("DefValue"));
      // A default that is not among the old values becomes an empty value.
      String newDef = switchMap.getOrDefault(defValue, "");
      att.setProperty("DefValue", new FormatLogicals(newDef));

      attValMap.put(att, switchMap);
    }

    // On parcourt de nouveau les attributs avec enums pour remplacer par le vrai switchmap
    for (Map.Entry<Attribut, Map<String, String>> entry : attValMap.entrySet()) {
      Attribut stringAttWithEnum = entry.getKey();
      Map<String, String> switchMap = entry.getValue();

      // Attributes without enum values have no replacement text and are skipped.
      if (switchMap == null || switchMap.isEmpty()) {
        continue;
      }

      /* Nouvelle valeur par default. Pour les cas qui n'auraient pas été prévus. */
      String defaultValue = switchMap.values().iterator().next();

      for (Logical user : stringAttWithEnum.getParentUsers()) {
        AssocValues values = (AssocValues) user.getProperty("Atts");
        // Users without an "Atts" property are skipped.
        if (values == null) {
          continue;
        }

        AssocValue valueForAtt = values.get(stringAttWithEnum);

        String oldVal = String.valueOf(valueForAtt.getValue());
        String newVal = switchMap.getOrDefault(oldVal, defaultValue);
        valueForAtt.setProperty("value", new FormatLogicals(newVal));
      }
    }

  }

  /** Supprime les informations sur la librairie externe (plugin) de la constante.
   * 
   * @param log
   *          : la constante à traiter */
  private void removeCstPluginInfo(Logical log) {

    // The plugin-specific property is cleared only when a plugin ID is set; the plugin choice
    // itself is always reset to "".
    String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.CST, "Init");
    String pluginID = (String) log.getProperty(propKeyPluginChoice);
    if (pluginID != null && !pluginID.isEmpty() && propKeyPluginChoice != null) {
      String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(pluginID, propKeyPluginChoice);
      log.setProperty(propKeyPlugin, null);
    }

    log.setProperty(propKeyPluginChoice, "");
  }

  /**
   * Clears curve legends and empties the result paths of case-based curves.
   */
  private void anonymiseCourbes(CourbeControleur cc) {
    List<CourbeData> datas = cc.getDatas();
    for (CourbeData data : datas) {
      data.setLegend("");
      if (data instanceof CourbeWithCase) {
        ((CourbeWithCase) data).setResultPath(new Object[0]);
      }
    }

  }

  /**
   * Only String-valued properties qualify; cgfmanual and sord are always kept, and a null logical
   * is refused.
   */
  private boolean isAnonymisable(Logical log, String propkey) {
    // Le manuel (cgfmanual) et sord ne sont jamais anonymisés.
    if ("cgfmanual".equals(propkey))
      return false;
    if ("sord".equals(propkey))
      return false;

    if (log == null)
      return false;

    Object val = log.getProperty(propkey);
    if (!(val instanceof String))
      return false;

    return true;
  }

  /**
   * A String becomes "", a FormatLogicals becomes an empty FormatLogicals, and null stays null;
   * any other type becomes null and is logged.
   */
  private Object getAnonymizedValue(Logical log, String propkey) {
    Object newVal;
    Object currentVal = log.getProperty(propkey);
    // Don't modify null values
    if (currentVal == null) {
      newVal = null;
    } else if (currentVal instanceof String) {
      newVal = "";
    } else if (currentVal instanceof FormatLogicals) {
      newVal = new FormatLogicals("");
    } else {
      newVal = null;
      Loggeur.log(Loggeur.SEVERE, "Can't anonymise " + currentVal);
    }

    // Pour ce type de logical, la description reçoit l'identifiant d'export.
    if (log.getDataType() == DataTypes.COMMENT && "Desc".equals(propkey)) {
      newVal = log.getExportID();
    }

    return newVal;
  }

  /**
   * Not undoable: undo and redo do nothing, so the anonymisation cannot be reverted through undo.
   */
  @Override
  public boolean isUndoable() {
    return false;
  }

  @Override
  public void redo() {}

  @Override
  public void undo() {}
}
