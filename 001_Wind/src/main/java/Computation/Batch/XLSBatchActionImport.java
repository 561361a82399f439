/*
 * Builds a JSON column definition from the template case's parameters of simple type and, when the
 * computation helper takes model changes, from the model's constants. It then hands that
 * definition and a chosen workbook to an importer plugin action, and turns the columns the action
 * reports back into new cases. actionPerformed first clears earlier cases, then actionImportXLS
 * registers this object as the action's listener, so the columns arrive in propertyChange. There
 * the template is copied for each row, and the copy gets its name, parameters and constant changes
 * before it is passed to addCase. Columns or rows that cannot be placed are gathered and reported
 * together at the end.
 */
package Computation.Batch;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Plugins.XLSImporterHelper.ResultXls;

import Util.Appl.Option.OptionToolsInterface;
import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Imports the cases of a batch from a workbook, through the "grif-importer-xls" plugin: one row a
 * case, a column for its name then one for each parameter of the default case of the bank
 * ("section.id"). Each row gives a copy of that case, handed to {@link #addCase(CaseAnalysis)}.
 */
public abstract class XLSBatchActionImport implements ActionListener, PropertyChangeListener {

  /**
   * The only column the definition marks as mandatory. propertyChange checks it before any
   * constant or parameter lookup, so a constant or parameter coded "name" is never filled from the
   * workbook.
   */
  public static final String NAME_FIELD = "name";
  /**
   * Used as the tab and root code of the definition; propertyChange reads the sheet of this name,
   * or the first sheet when there is none.
   */
  private static final String TAB_NAME = "Batch";

  private final JComponent _parent;
  protected final Document _doc;

  public XLSBatchActionImport(JComponent parent, Document doc) {
    _parent = parent;
    _doc = doc;
  }

  /** Forgets the cases imported before. */
  public abstract void clearCases();

  /** Receives a case of the batch. */
  public abstract void addCase(CaseAnalysis ca);

  /** The case copied for each row. */
  protected CaseAnalysis getTemplateCase() {
    return _doc.getResultBank().getDefaultCaseAnalysis();
  }

  /** The definition of the columns for the plugin (JSON), null without a case to copy. */
  public String getBatchDefinition() {
    CaseAnalysis template = getTemplateCase();
    if (template == null) {
      return null;
    }
    JsonNodeFactory f = JsonNodeFactory.instance;
    ArrayNode fields = f.arrayNode();
    fields.add(field(NAME_FIELD, "GLOBAL_NAME", String.class));
    for (Iterator<? extends OptionToolsInterface> it = template.getParams().iterator(); it.hasNext();) {
      OptionToolsInterface opt = it.next();
      Object value = opt.getProperty();
      // Only Number, Boolean or String values get a column, coded "key.id" and typed by the class
      // of the current value; for example, key "A" and ID "B" holding an Integer give column "A.B"
      // of type java.lang.Integer.
      if (value instanceof Number || value instanceof Boolean || value instanceof String) {
        String code = opt.getKey() + "." + opt.getID();
        fields.add(field(code, code, value.getClass()));
      }
    }
    if (withConstants()) {
      for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(DataTypes.CST); it.hasNext();) {
        // A constant's column is coded by the constant's name alone, which is the code
        // propertyChange later looks up among the constants.
        String name = String.valueOf(it.next().getProperty(Logical.PROP_NAME));
        fields.add(field(name, name, Double.class));
      }
    }
    ObjectNode root = f.objectNode();
    root.put("code", TAB_NAME);
    root.put("descKey", "MENU_DATA_AND_COMPUTE_BATCH");
    root.set("fields", fields);
    return root.toPrettyString();
  }

  private static ObjectNode field(String code, String descKey, Class<?> type) {
    ObjectNode node = JsonNodeFactory.instance.objectNode();
    node.put("code", code);
    node.put("descKey", descKey);
    node.put("type", type.getName());
    node.put("tabName", TAB_NAME);
    node.put("columnName", code);
    node.put("optional", !NAME_FIELD.equals(code));
    return node;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    clearCases();
    // Dialogs follow the component that fired the event when there is one, else the parent given
    // at construction.
    actionImportXLS(e != null && e.getSource() instanceof JComponent c ? c : _parent);
  }

  /** Asks the workbook and hands it to the plugin, whose result comes to {@link #propertyChange}. */
  protected void actionImportXLS(JComponent parent) {
    ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-importer-xls");
    if (plugin == null) {
      Loggeur.log(Loggeur.SEVERE, "grif-importer-xls plugin not found");
      return;
    }
    String definition = getBatchDefinition();
    if (definition == null) {
      return;
    }
    File xlsx = FileChooserUtility.chooserOpenFile(parent, "xlsx", ".");
    if (xlsx == null) {
      return;
    }
    GrifPluginAction action = plugin.getAction("action-define-from-json");
    action.putValue("json", definition);
    action.putValue("xlsx", xlsx.getAbsolutePath());
    action.putValue("console", "false");
    // Removing before adding keeps this object registered once if the plugin hands back the same
    // action object on a later import, so a result is not handled twice.
    action.removePropertyChangeListener(this);
    action.addPropertyChangeListener(this);
    action.actionPerformed(new ActionEvent(this, 0, "OK"));
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only a "result" event carrying a ResultXls with columns is handled; anything else is
    // ignored.
    if (!"result".equals(evt.getPropertyName()) || !(evt.getNewValue() instanceof ResultXls result) || result.newValue == null) {
      return;
    }
    CaseAnalysis template = getTemplateCase();
    if (template == null) {
      return;
    }
    Map<String, List<?>> columns = result.newValue;
    // The row count is that of the longest column: with columns of 3 and 5 values there are 5
    // cases, and the shorter column gives null for the last two rows, which are skipped.
    int nbRows = columns.values().stream().mapToInt(List::size).max().orElse(0);
    List<String> refused = new ArrayList<>();
    // the workbook's columns that name no field of the definition, which the plugin does not read
    if (evt.getSource() instanceof GrifPluginAction action && action.getValue("xlsx") != null) {
      // The workbook is opened read-only with no password, and its first row's titles are
      // compared, ignoring case, with the reported codes. A failure here is only logged, so the
      // import goes on without this check.
      try (Workbook wb = WorkbookFactory.create(new File(action.getValue("xlsx").toString()), null, true)) {
        Sheet sheet = wb.getSheet(TAB_NAME) != null ? wb.getSheet(TAB_NAME) : wb.getSheetAt(0);
        for (Cell cell : sheet.getRow(sheet.getFirstRowNum())) {
          String title = new DataFormatter().formatCellValue(cell).trim();
          if (!title.isEmpty() && columns.keySet().stream().noneMatch(title::equalsIgnoreCase)) {
            refused.add(ResCvt.msgFormat("DLG_BATCH_UNKNOWN_COLUMN_MF", title));
          }
        }
      } catch (Exception e) {
        Loggeur.log(e);
      }
    }
    for (int row = 0; row < nbRows; row++) {
      // cloneAsNewCase gives each row its own parameters and folder, without the template's
      // results or dates.
      CaseAnalysis ca = template.cloneAsNewCase();
      CAParams params = ca.getParams();
      ModelModifiers modifiers = new ModelModifiers();
      String unknown = null;
      for (Map.Entry<String, List<?>> col : columns.entrySet()) {
        Object value = row < col.getValue().size() ? col.getValue().get(row) : null;
        if (value == null) {
          continue;
        }
        String code = col.getKey();
        int dot = code.indexOf('.');
        // A column becomes a constant change only when it is not the name column, the helper takes
        // model changes, and the model has a constant of that name. Its value is converted as a
        // double, so "2" or 2 gives 2.0.
        DefaultModelModifier constant = NAME_FIELD.equals(code) || !withConstants() || _doc.getLogicalManager().findByName(DataTypes.CST, code) == null ? null
            : ModelModifiers.constantValue(_doc, code, (Double) convert(0.0, value));
        if (NAME_FIELD.equals(code)) {
          ca.setName(value.toString());
        } else if (constant != null) {
          modifiers.addModifier(constant);
        } else if (dot > 0 && params.getProperty(code.substring(0, dot), code.substring(dot + 1)) != null) {
          String key = code.substring(0, dot), id = code.substring(dot + 1);
          params.setProperty(key, id, convert(params.getProperty(key, id), value));
        } else {
          // Any other cell with a value makes the row refused; when several do, the message names
          // the last in the map's order.
          unknown = code;
        }
      }
      if (unknown != null) {
        refused.add(ResCvt.msgFormat("DLG_BATCH_UNKNOWN_COLUMN_MF", unknown) + " (" + ca.getName() + ")");
        // A refused row adds no case, but the rows after it are still read.
        continue;
      }
      // Modifiers are set only when the row changed a constant, so other rows leave the copied
      // parameters' modifiers as they were.
      if (!modifiers.getModifiers().isEmpty()) {
        params.setModelModifiers(modifiers);
      }
      MocaOptions.updateDurationFromComputeTime(_doc == null ? null : _doc.getLogicalManager(), params);
      addCase(ca);
    }
    if (!refused.isEmpty()) {
      Loggeur.log(Loggeur.SEVERE, String.join("\n", refused));
      if (_parent != null) {
        JOptionPane.showMessageDialog(_parent, String.join("\n", refused), ResCvt.getString("MENU_DATA_AND_COMPUTE_BATCH"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /** Whether a case changes the constants of the model (its computation makes the changes). */
  private boolean withConstants() {
    // Without a document no constant column is defined or read.
    return _doc != null && _doc.getLogicalManager().getComputeHelper().withModelModifiers();
  }

  /** The value read, in the class of the current value of the parameter. */
  static Object convert(Object current, Object value) {
    // An Integer parameter given "3.7" becomes 3, because the parsed double is truncated. A
    // Boolean parameter accepts "true" in any case or "1". When the current value is null or of
    // another class, the read value is returned unchanged.
    String s = value.toString().trim();
    if (current instanceof Long) {
      return value instanceof Number n ? n.longValue() : (long) Double.parseDouble(s);
    } else if (current instanceof Integer) {
      return value instanceof Number n ? n.intValue() : (int) Double.parseDouble(s);
    } else if (current instanceof Double) {
      return value instanceof Number n ? n.doubleValue() : Double.parseDouble(s);
    } else if (current instanceof Boolean) {
      return value instanceof Boolean b ? b : Boolean.parseBoolean(s) || "1".equals(s);
    }
    return current instanceof String ? s : value;
  }
}
