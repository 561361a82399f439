/*
 * Provides an editable table panel for the logicals of one data type. The model, the factory for
 * new rows and the import template all follow from dataType, logCreator, withRequiredTemplate and
 * parentDataTypes, which are set during construction. The toolbar drops several inherited actions
 * by returning null for them and adds a GPS picker and an export action; updateActions shows and
 * enables these according to the data type, the number of selected rows and whether the
 * application is in "create" mode. Adding a row runs logCreator, executes a CmdCreateLogForm and
 * registers it for undo. Spreadsheet import runs from createImporter into xlsResultParse, which
 * creates one logical per Name value and sets its other columns through setAllProperty and
 * setProperty, undoing any row whose messages contain errors.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Plugins.XLSImporterHelper;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import Wind.Cmd.CmdCreateLogForm;
import Wind.Cmd.EditAction;
import Wind.Cmd.ExportAction;
import Wind.Cmd.ImportFromRawDataUtil;
import Wind.Cmd.WRemoveAction;
import Wind.Doc.WDoc;
import Wind.GPS.GPSViewInteractUtil;
import Wind.Res.ResWindIcon;
import Wind.Ui.Tables.Delegate.WModelTableLogFromDefine;
import Wind.WAppl;

import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import lombok.Getter;
import lombok.Setter;

public class WPanelEditLog extends PanelEditLogWithUsers {
  /**
   * Key under which the GPS picker action is declared in createActions, placed among the middle
   * toolbar actions, and looked up again to name, show and enable its button.
   */
  protected static final String ACTION_PICK_GPS = "ACTION_PICK_GPS";
  /** Writes the selected row as the workbook that the import (ACTION_OPEN) of the table reads back. */
  protected static final String ACTION_EXPORT = "ACTION_EXPORT";
  // data types whose logicals carry a fixed GPS location
  private static final Set<Integer> logWithStaticLocation =
      Set.of(604, 615, 617);

  /**
   * When false, which is the default, registerDocListener skips the inherited registration, so the
   * panel gets document events only if this is set to true before that method runs.
   */
  @Setter
  private boolean docListener = false;

  /**
   * Type code that selects the model's definition, the type read on import, the add-action guard
   * and the visibility of the GPS, import and export buttons.
   */
  @Getter
  @Setter
  private int dataType;
  /**
   * Supplies each fresh logical for addAction and for rows imported without a reference logical;
   * createNewLog calls it with no null check, so it must be set first.
   */
  @Setter
  private Supplier<Logical> logCreator;
  /**
   * Selects the "_WithTemplate" variant of the import JSON name and is also passed to the
   * reimportable check and to the inhibited-property lookup.
   */
  @Getter
  @Setter
  private boolean withRequiredTemplate = false;
  /**
   * -1 means no parent; a positive value adds "_" plus the value to the import JSON name, but only
   * for data types listed in WITH_PARENT_DATA_TYPES_VARIATIONS.
   */
  @Getter
  @Setter
  private int parentDataTypes = -1;

  /**
   * Sets only the icon and turns the popup off; the data type, creator and title are still unset,
   * so callers must set them as the public constructor and the subclasses do.
   */
  protected WPanelEditLog(Appl appl, String icoKey) {
    super(appl);
    this._icon = ResWindIcon.getIcon(icoKey);
    this._withPopup = false;
  }

  public WPanelEditLog(Appl appl, String icoKey, String TitleKey, int dataType, Supplier<Logical> logCreator) {

    this(appl, icoKey);
    this.setDataType(dataType);
    this.setLogCreator(logCreator);
    setKeyTitle(TitleKey);
  }

  @Override
    protected void createModelLog(){
      // The model is built from the data type in effect when this is called, so the value set
      // before that call decides which columns the table shows.
      this.m_modelLog = new WModelTableLogFromDefine(this.m_appl,getDataType());
    }

    @Override
  protected void registerDocListener(){
    if(this.docListener){
      super.registerDocListener();
    }
  }

  /**
   * crée le panel bouton de droite,
   * @return le JPanel
   */
  @Override
  protected JPanel createButtonsPanel() {
    JPanel ret = super.createButtonsPanel();

    AbstractButton pickLocationBtn = this.getButton(ACTION_PICK_GPS);
    // The name uses the simple name of the class directly below WPanelEditLog: a direct subclass
    // gives "WPanelEditOFSSTemplate.ACTION_PICK_GPS", a class two levels down takes its parent's
    // name, and a plain WPanelEditLog instance gives "PanelEditLogWithUsers.ACTION_PICK_GPS".
    pickLocationBtn.setName((this.getClass().getSuperclass() == WPanelEditLog.class ? this.getClass().getSimpleName() : this.getClass().getSuperclass().getSimpleName()) + "." + ACTION_PICK_GPS);
    // Shown here unconditionally; updateActions hides it again for data types outside
    // logWithStaticLocation.
    pickLocationBtn.setVisible(true);

    //Disable selection Button
    AbstractButton displayBtn = this.getButton("DisplaySelection");
    // The toggle button is hidden while display-selection mode is switched on directly on the
    // table, so this mode stays on with no way to turn it off from the panel.
    displayBtn.setVisible(false);
    ((CvtJXTableLog) this.getTable()).setDisplaySelection(true);

    return ret;
  }

  /**
   * Ajoute les action specifiques.
   */
  @Override
  protected void createActions(){
    super.createActions();
    this.declareAction(ACTION_PICK_GPS, this.createEditPickGPSAction());
    this.declareAction("ACTION_REMOVE", new WRemoveAction(this));//on remplace le remove de base par celui-ci
    this.declareAction(ACTION_EXPORT, new ExportAction(this));
  }

  /**
   * les boutons de gauche, l'export de la ligne choisie après l'import
   */
  @Override
  protected void addLeftActions(CvtJToolBarAlignBuilder builder) {
    super.addLeftActions(builder);
    // Export sits after the inherited left actions, next to the import button it pairs with.
    builder.addLeftAction(ACTION_EXPORT);
  }

  /**
   * @return true si l'ajout est géré automatiquement par la table (log du plan de replacement).
   */
  protected boolean withAddActionDependancy() {
    // Returns true by default; a subclass returning false keeps the add action for types 608 and
    // 609 as well.
    return true;
  }

  @Override
  protected final GrifAbstractAction createAddAction() {
    // For types 608 and 609 no add action is created while withAddActionDependancy holds; every
    // other type gets one that calls addAction, and because the method is final, subclasses can
    // change this only through that hook.
    if(this.withAddActionDependancy() && (this.getDataType() == 608 || this.getDataType() == 609)) return null;
    return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        WPanelEditLog.this.addAction();
      }
    };
  }

  @Override
  protected GrifAbstractAction createEditAction() {
    EditAction editAction = new EditAction(this);
    // The edit form opens as a dialog instead of inside the panel.
    editAction.setDisplayFormAsDialog(true);
    return editAction;
  }

  protected GrifAbstractAction createEditPickGPSAction() {
    return new GrifAbstractAction("GLOBAL_COORDINATE_PICKER", ResIcon.getIcon("MAP_INDICATOR")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The event source is passed on so that the picker can be anchored on the button that was
        // clicked.
        WPanelEditLog.this.pickLocationAction(e.getSource());
      }
    };
  }

  /**
   * les boutons du centre
   */
  @Override
  protected void addMidActions(CvtJToolBarAlignBuilder builder) {
    super.addMidActions(builder);
      builder.addMidAction(ACTION_PICK_GPS);
  }

  /**
   * les boutons de droite
   */
  @Override
  protected void addRightActions(CvtJToolBarAlignBuilder builder){
    super.addRightActions(builder);
  }

  /**
   *{@inheritDoc}
   * @return true si la table est parametre en modification
   */
  @Override
  protected boolean isModificationAllowed(){
    // Editing needs the inherited permission, an application on the document, and that
    // application's current mode to be "create"; any other mode makes the panel read-only.
    if (!super.isModificationAllowed()) return false;
    Document doc = this.getDocument();
    Appl appl = doc.getAppl();
    if (appl == null) return false;
    return appl.getCurrentMode().isMode("create");

  }

  /**
   * Active les boutons en fonction du type de selection, d'edition et le type de log
   *{@inheritDoc}
   * @param fromRowSelectionListener from rowselection listener
   * @param nbRowSelected number of row selected
   * @param modificationAllowed modification allowed
   */
  @Override
  public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
    super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
    // The picker is visible only for the three types in logWithStaticLocation, and it is enabled
    // only when editing is allowed and exactly one row is selected, because the point is saved on
    // that single logical.
    boolean pickLocationEnable = logWithStaticLocation.contains(getDataType());
    if(this.getButton(ACTION_PICK_GPS) != null ){
      this.getButton(ACTION_PICK_GPS).setVisible(pickLocationEnable);
    }
    this.enableAction(ACTION_PICK_GPS, modificationAllowed && nbRowSelected == 1 && pickLocationEnable);

    // Import and export are shown only for types that WAppl reports as reimportable under the
    // current template flag; import follows modificationAllowed.
    if(this.getButton("ACTION_OPEN") != null){
      this.getButton("ACTION_OPEN").setVisible(WAppl.isWithOccurrenceReimportableDataTable(this.getDataType(), this.withRequiredTemplate));
      this.getButton("ACTION_OPEN").setEnabled(modificationAllowed);
    }
    if(this.getButton(ACTION_EXPORT) != null){
      this.getButton(ACTION_EXPORT).setVisible(WAppl.isWithOccurrenceReimportableDataTable(this.getDataType(), this.withRequiredTemplate));
    }
    // Export needs exactly one selected row but no edit right, so it stays usable in read-only
    // mode.
    this.enableAction(ACTION_EXPORT, nbRowSelected == 1);

    // Cell editing follows the same permission as the buttons.
    this.getTable().setEditable(modificationAllowed);
  }

  /**
   * Does nothing when there is no document; otherwise it builds a logical with logCreator, creates
   * it at once through createLog, and records that already executed command on the model's undo
   * register.
   */
  protected void addAction() {
    Document doc = m_appl.getDocument();
    if (doc == null) return;
    Logical log = createNewLog();

    Command cmdCreate = createLog(doc, log);

    if (cmdCreate != null) {
      this.getModel().getCmdRegister().addCommandUndo(doc, cmdCreate);
    }
  }

  /**
   * Ouvre une fenetre permettant de récupérer les coordonnees gps par clique sur la vue satellite
   * @param source
   */
  protected void pickLocationAction(Object source){
    // The document must be a WDoc, because the picker and saveOnLogical take one.
    WDoc doc = (WDoc) this.getDocument();//la doc
    Logical log = this.getSelectedLog();//le logique associé a la ligne selectionné
    Page page = doc.getCurrentPage();//la page courante

    // The logical and page are captured now, so the picked point is saved on the row that was
    // selected when the picker opened; the picker is anchored on the clicked component when the
    // source is one, and on this panel otherwise.
    GPSViewInteractUtil.pickLocation(this.m_appl,
        source instanceof JComponent jComponent ? jComponent : this,
        doc,
        page,
        pt -> saveLocationAction(pt, doc,log,page),
        true
    );
  }

  /**
   * Sauvegarde les coordonnees gps récuperés par clique sur la vue satellite
   * @param pt : le point qui contient les coordonnees
   * @param doc
   * @param log : le logique
   * @param page : la page courante
   */
  protected void saveLocationAction(Point2D pt, WDoc doc, Logical log, Page page){

    // A null point leaves the logical unchanged and registers nothing.
    if(pt == null) return;
    // The point is written into the "long" and "lat" properties, and all the resulting commands go
    // into the undo history as one CmdArray.
    CmdArray cmds = GPSViewInteractUtil.saveOnLogical(doc,log,pt,"long","lat");

    this.getModel().getCmdRegister().addCommandUndo(this.getDocument(), cmds);
  }

  public final Logical createNewLog(){
    // Throws NullPointerException if no creator has been set.
    return this.logCreator.get();
  }


  public Command createLog(Document doc, Logical log){
    // The command is executed here with firstdo before it is returned, so callers only register it
    // for undo; xlsResultParse checks noEffect on it before setting any properties.
    CmdCreateLogForm cmd = new CmdCreateLogForm(doc, log);
    cmd.firstdo();
    return cmd;
  }

  @Override
  protected GrifAbstractAction createColsAction(){
    return new GrifAbstractAction("DLG_COLUMN_MANAGER_TITLE", ResIcon.getIcon("cols.gif")){
      @Override
      public void actionPerformed(ActionEvent e) {
        WPanelEditLog.this.actionColsChange();
      }
    };
  }

  @Override
  protected GrifAbstractAction createFindReplaceAction() {
    // No find/replace action is supplied, and the overrides below likewise return null for the
    // switch, multi-action, duplicate, add-multiple and history actions.
    return null;
  }

  @Override
  protected GrifAbstractAction createSwitchAction() {
    return null;
  }

  @Override
  protected GrifAbstractAction createMultiActionAction(){
    return null;
  }

  @Override
  protected GrifAbstractAction createDuplicateAction(){
    return null;
  }

  @Override
  protected GrifAbstractAction createAddMultipleAction(){
    return null;
  }

  @Override
  protected GrifAbstractAction createHistoPrevAction(){
    return null;
  }

  @Override
  protected GrifAbstractAction createHistoNextAction(){
    return null;
  }

  /**
   * analyse du resultat d'une importation xls
   * @param msgs  messages
   * @param resultXls resultat xls
   * @return Cmd
   */
  protected CmdArray xlsResultParse(GRIFMessages msgs, XLSImporterHelper.ResultXls resultXls, boolean allowAutoName, Logical logRef) {
    Document doc = getDocument();
    CmdArray cmds = new CmdArray(doc);
    // With no document or no parsed values, an empty CmdArray is returned and the view is not
    // refreshed.
    if (doc == null || resultXls == null || resultXls.newValue == null) return cmds;
    Map<String, List<?>> newValue = resultXls.newValue;
    LogTypeDefine logTypeDefine = doc.getLogicalManager().getLogTypeDefine(this.getDataType());
    // Keeps, in type-definition order, only the properties whose key appears as a column in the
    // sheet; for a duplicate property the first list wins.
    Map<LogPropDefine, List<Object>> propsValues = logTypeDefine.getProperties().stream()
        .filter(logPropDefine -> newValue.containsKey(logPropDefine.getKey()))
        .collect(Collectors.toMap(p -> p, p -> (List<Object>) newValue.get(p.getKey()), (a, b) -> a, LinkedHashMap::new));
    for (LogPropDefine prop : logTypeDefine.getProperties()) {
      if (prop.getValueCheckers().contains(ValueChecker.requiredChecker)) {
        // An empty list never matches a non-empty row count, so setAllProperty still visits these
        // properties and reports them as missing in every row.
        propsValues.putIfAbsent(prop, new ArrayList<>());//we add the missing required props
      }
    }
    // The Name column fixes the row count; any other column is used only if its list has exactly
    // this many entries.
    List<Object> names = propsValues.get(logTypeDefine.getProperty("Name"));
    int size = names.size();
    // When importing into an existing logical, the sheet must hold exactly one row; otherwise one
    // severe message is added and nothing is created.
    if (logRef != null && size != 1) {
      msgs.addMessage(new GRIFMessageLog(logRef, Level.SEVERE, ResCvt.getString("IMPORT_UNIQUE_COMPONENT_ERROR")));
      return cmds;
    }
    DataManager mng = doc.getLogicalManager();
    for (int i = 0; i < size; i++) {
      String newName = (String) names.get(i);
      // verifyName writes its own messages into msgs; with allowAutoName set, a name that fails
      // the check is still imported, while without it the row gets a severe name error and is
      // skipped.
      boolean withValidName = mng.verifyName(msgs, this.getDataType(), newName);
      if (allowAutoName || withValidName) {

        Logical logExist = mng.findByName(this.getDataType(), (String) names.get(i));
        // A name already used by a logical of this type is skipped, with a warning for new
        // logicals or a severe message when importing into logRef.
        if (logExist == null) {

          Logical log;
          if (logRef == null) {
            log = createNewLog();
          } else {
            log = logRef;
          }
          CvtLong logId = new CvtLong(-1L);
          // When isBaseName accepts the name, the logical keeps automatic naming and takes the
          // logId passed through that call as its ID; otherwise the name is marked as set by hand.
          if (log.isBaseName(newName, logId)) {
            log.setProperty("Name", newName);
            log.setProperty("AutoName", CvtBool.True);
            log.setProperty("ID", logId);
          } else {
            log.setProperty("Name", newName);
            log.setProperty("AutoName", CvtBool.False);
          }
          // createLog has already executed the creation, and properties are set only if that
          // command had an effect.
          Command cmdCreate = createLog(doc, log);

          if (!cmdCreate.noEffect()) {
            // Messages are collected per row so that an error in one row rolls back only that row,
            // undoing its property commands before its creation; the row's messages are still
            // passed on to msgs.
            GRIFMessages msgsForThisLog = new GRIFMessages();
            Command cmdLink = setAllProperty(propsValues, size, i, msgsForThisLog, log, cmds);
            msgs.addMessages(msgsForThisLog);
            if (msgsForThisLog.containsErrors()) {
              cmdLink.undo();
              cmdCreate.undo();
            } else {
              // Successful rows are appended as creation followed by properties, in the order they
              // were executed.
              cmds.add(cmdCreate);
              cmds.add(cmdLink);
            }
          }
        } else {
          msgs.addMessage(new DefaultGRIFMessage(logRef != null ? Level.SEVERE : Level.WARNING, ResCvt.msgFormat("IMPORT_XLS_NAME_ERROR", names.get(i))));
        }
      } else {
        msgs.addMessage(new DefaultGRIFMessage(Level.SEVERE, ResCvt.msgFormat("IMPORT_XLS_NAME_ERROR", names.get(i))));
      }
    }

    // The table refresh, selection clearing and page repaint run once after all rows, even when no
    // row was created.
    this.getModel().fireTableDataChanged();
    doc.getGraphicManager().clearAllSelection();
    doc.getGraphicManager().firePageChange(doc.getCurrentPage());

    return cmds;
  }

  protected CmdArray xlsResultParse(GRIFMessages msgs, XLSImporterHelper.ResultXls newValue) {
    // Creates new logicals only, and every name must pass verifyName.
    return xlsResultParse(msgs, newValue, false, null);
  }

  /**
   * Builds one row's property commands. A column counts only if its list length equals size and
   * the row's cell is non-null: with size 3, a column of 2 values is ignored for every row. A
   * required property without a value gets a severe message unless getInhibitedProps lists it for
   * the template flag. Commands that setProperty rejects with null are left out.
   */
  protected Command setAllProperty(Map<LogPropDefine, List<Object>> propsValues, int size, int row, GRIFMessages msgs, Logical log, CmdArray cmds) {
    CmdArray cmdAllProp = new CmdArray(cmds.getDoc());
    for (Map.Entry<LogPropDefine, List<Object>> e : propsValues.entrySet()) {
      LogPropDefine logPropDefine = e.getKey();
      boolean withProp = e.getValue() != null && e.getValue().size() == size;
      Object value = withProp ? e.getValue().get(row) : null;
      withProp &= value != null;
      if (withProp) {
        Command cmdProp = setProperty(logPropDefine, log, value, msgs);
        if (cmdProp != null) {
          cmdAllProp.add(cmdProp);
        }
      } else if (logPropDefine.getValueCheckers().contains(ValueChecker.requiredChecker) &&
                 !ImportFromRawDataUtil.getInhibitedProps(this.isWithRequiredTemplate()).contains(logPropDefine.getKey())) {
        msgs.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResCvt.msgFormat("IMPORT_REQUIRED_PROP_ERROR", logPropDefine.getKey())));
      }
    }
    return cmdAllProp;
  }

  protected Command setProperty(LogPropDefine logPropDefine, Logical log, Object value, GRIFMessages msgs) {
    Document doc = log.getDoc();
    Object logValue = null;
    boolean required = logPropDefine.getValueCheckers().contains(ValueChecker.requiredChecker);
    // A value already of the property's type is used as is; any other value is turned into text,
    // directly for a String and otherwise through the log-to-string converter, and then parsed
    // back with the string-to-log converter.
    if (logPropDefine.getType().isAssignableFrom(value.getClass())) {
      logValue = value;
    } else {
      String logValueStr = null;
      if (value instanceof String logStr) {
        logValueStr = logStr;
      } else {
        logValueStr = logPropDefine.getLogToStringConverter().apply(value);
      }
      if (logValueStr != null) {
        try {
          CmdArray cmdArray = new CmdArray(doc);
          // The converter records its commands into this local CmdArray, which is not kept after
          // the call.
          CmdRegister cmdRegister = new CmdRegister.CmdRegisterForBox(cmdArray);
          logValue = logPropDefine.getStringToLogConverter().apply(cmdRegister, doc, log, logValueStr);
        } catch (Exception e) {
          // Parse failures are reported only for required properties with non-blank text; in every
          // other case the failure is silent and logValue stays null.
          if (!logValueStr.isBlank() && required) {
            msgs.addMessage(new GRIFMessageLog(log, Level.SEVERE, e.getMessage()));
          }
        }
      }
    }
    Command cmd = null;
    if (logValue != null) {
      cmd = (Command) logPropDefine.getCmdLogModifier(log.getDoc(), log, logValue);
    }
    // A value that yields no modifier command is reported as severe for a required property and as
    // a warning otherwise; an optional property with no value produces no message.
    if (cmd == null && (required || logValue != null)) {
      msgs.addMessage(new GRIFMessageLog(log, required ? Level.SEVERE : Level.WARNING, ResCvt.msgFormat("IMPORT_UNCASTABLE_PROP_VALUE_ERROR", logPropDefine.getKey(), value.toString())));
    }
    if (cmd != null) {
      try {
        // The command is executed at once; if it throws, it is undone, a severe message is added,
        // which rolls back the whole row in xlsResultParse, and null is returned so setAllProperty
        // drops it.
        cmd.firstdo();
      } catch (RuntimeException e) {
        msgs.addMessage(new GRIFMessageLog(log, Level.SEVERE, e.getMessage()));
        cmd.undo();
        return null;
      }
    }
    return cmd;
  }

  @Override
  protected GrifAbstractAction createImportAction() {
    // A new importer is built on each call, so it uses the data type and flags in effect at that
    // time.
    return this.createImporter().createActionXLSImporter();
  }

  public XLSImporterHelper createImporter(){
    // The template path is "Xls/ReImportJson/" plus the type's XML key, then "_WithTemplate" when
    // the flag is set, then "_" plus parentDataTypes when positive and listed, then ".json": key K
    // with the flag on and parent 3 listed gives "Xls/ReImportJson/K_WithTemplate_3.json". Parsed
    // results go to the two-argument xlsResultParse.
    return XLSImporterHelper.createLst(
        this,
        this::getDocument,
        ImportFromRawDataUtil.getReImportableResKey(this.getDataType(), this.getParentDataTypes()),
        WAppl.class,
        "Xls/ReImportJson/"
            + LogTypeDefineFactory.getDefineFactory(this.getManager().getType()).getTypeDefine(this.getDataType()).getXmlKey()
            + (this.isWithRequiredTemplate()? "_WithTemplate": "")
            + (this.parentDataTypes > 0 && ImportFromRawDataUtil.WITH_PARENT_DATA_TYPES_VARIATIONS.containsKey(this.getDataType()) ? "_"+this.parentDataTypes : "")
            + ".json",
        this::xlsResultParse, () -> this.getModel().getCmdRegister()
    );
  }

}
