/*
 * Dialog for editing a tabular profile logical: it lays out an optional name/description header, a
 * label for the profile type, an optional "create a variable" section, a discretisation steps
 * section and a value table. copyToCtrl pushes _args, _cols, _colCount, _createVar/_createVarName
 * and _steps into the controls through a fresh QTabProfilsTableModel. copyFromCtrl reads them
 * back, checks the variable name, the step syntax and the column count, and gathers the commands
 * produced on the way into _cmds. createPanel reads the visibility flags to decide which sections
 * exist, so they need to be set before it runs, and both copy methods rely on the controls it
 * built. The nested paste handler adapts HTML table paste to the profile model and renames
 * loop-profile headers afterwards.
 */
package Petri12.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;
import Petri12.Import.Xls.QXLSImporterHelperTabs;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.Table.JTable2ITableWrapper;
import Util.Swing.ToggleBorderLayout;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.Setter;

/**
 * Boite de dialogue pour l'edition d'un profile.
 *
 */
public class QBoxEditOneTabProfil extends BoxEditLogNameIDDesc implements QXLSImporterHelperTabs.XLSImporterBox
{
  /**
   * Label showing the profile type's description and tooltip, filled in by copyToCtrl from the
   * log's "Type" property.
   */
  protected JLabel _typeCtrl;
  protected JCheckBox _varCtrl;
  protected CvtJTextField _varNameCtrl;
  /**
   * _createVarName and _createVar are exchanged with the controls only when _varPanelVisible is
   * true; copyFromCtrl validates the name when _createVar is set.
   */
  public String _createVarName = "";
  public boolean _createVar = false;
  /**
   * Step text chosen for discretisation; copyFromCtrl stores "0" here when the steps checkbox is
   * cleared.
   */
  public String _steps;
  protected JCheckBox _withStepCtrl;
  protected JComboBox<String> _stepsCtrl;
  protected JPanel _stepsPanel;
  /**
   * Combined with log.canBeDiscretized() in copyToCtrl, so the steps panel shows only when both
   * are true.
   */
  protected boolean _stepsPanelVisible = true;
  @Setter
  protected GrifAbstractAction xlsImportAction;
  protected ListOfValueTablePanel _tabPanel = null;
  /**
   * Passed to the table only for time-value profiles; for other types column edition stays off
   * whatever this says.
   */
  protected boolean _withColumnEdition = true;
  protected boolean _headerPanelVisible = true;
  protected boolean _varPanelVisible = false;
  protected boolean _valuesEditable = true;

  protected List<FormatLogicals> _args;
  protected List<FormatLogicals> _cols;
  protected CvtLong _colCount;
  /**
   * Commands gathered by copyFromCtrl; left null when none were produced, so callers can test for
   * null.
   */
  protected CmdArray _cmds;

  /**
   * Constructeur
   *
   * @param parent la fenetre parente
   */
  public QBoxEditOneTabProfil(Window parent)
  {
    super(parent);
    setPreferredSize(new Dimension(450, 600));
  }

  @Override
  protected void createCtrlComponents()
  {
    super.createCtrlComponents();
    // Keeps the variable name following the profile name, but only while it still ends with
    // "_Var": renaming "P1" to "P12" turns "P1_Var" into "P12_Var", while a typed name such as
    // "Speed" is left alone. changedUpdate does nothing because attribute changes do not alter the
    // text.
    ctrlName.getDocument().addDocumentListener(new DocumentListener()
    {
      @Override
      public void removeUpdate(DocumentEvent e)
      {
        updateVar();
      }

      @Override
      public void insertUpdate(DocumentEvent e)
      {
        updateVar();
      }

      @Override
      public void changedUpdate(DocumentEvent e)
      {

      }

      public void updateVar()
      {
        if (_varNameCtrl.getText().endsWith("_Var"))
        {

          _varNameCtrl.setText(ctrlName.getText() + "_Var");
        }
      }
    });
  }

  /**
   * Permet d'activer ou non l'entete.
   *
   * @param visible si l'entete est visible ou non
   */
  public void headerPanelVisible(boolean visible)
  {
    // createPanel, copyToCtrl and copyFromCtrl all read this flag; changing it after the panel is
    // built makes the copy methods handle a header that was laid out under the other value.
    this._headerPanelVisible = visible;
  }

  public void varPanelVisible(boolean visible)
  {
    this._varPanelVisible = visible;
  }

  public void setValuesEditable(boolean editableValues)
  {
    // Applied to the table at the end of copyToCtrl, so it takes effect at the next copy into the
    // controls.
    this._valuesEditable = editableValues;
  }

  /**
   * Permet de cacher le panneau des pas de discretisation
   *
   * @param visible si la partie decretisation est visible
   */
  public void setStepsPanelVisible(boolean visible)
  {
    // Even when true, the steps panel is hidden if the profile cannot be discretized.
    this._stepsPanelVisible = visible;
  }

  public void setWithColumnEdition(boolean _withColumnEdition)
  {
    this._withColumnEdition = _withColumnEdition;
  }

  /**
   * @param args les arguments
   */
  @Override
  public void setArgs(List<FormatLogicals> args)
  {
    // The assert only runs when assertions are enabled; otherwise a null list is stored as is.
    assert args != null;
    _args = args;
  }

  /**
   * @return the _args
   */
  public List<FormatLogicals> getArgs()
  {

    return _args;
  }

  /**
   * @return the _cols
   */
  public List<FormatLogicals> getCols()
  {
    return _cols;
  }

  /**
   * @param cols the _cols to set
   */
  @Override
  public void setCols(List<FormatLogicals> cols)
  {
    _cols = cols;
  }

  /**
   * @return the _colCount
   */
  public CvtLong getColCount()
  {
    return _colCount;
  }

  /**
   * @param colCount the _colCount to set
   */
  @Override
  public void setColCount(CvtLong colCount)
  {
    _colCount = colCount;
  }

  /**
   * @return the _cmds
   */
  public CmdArray getCmdAlreadyDone()
  {
    return _cmds;
  }

  /**
   * Envoi des informations du modele vers la vue.
   */
  @Override
  protected void copyToCtrl()
  {
    if (_headerPanelVisible)
    {
      super.copyToCtrl();

    }
    if (_varPanelVisible)
    {
      _varCtrl.setSelected(_createVar);
      _varNameCtrl.setText(_createVarName);
    }
    // Assumes the edited log is a QLogTabProfils whose "Type" property holds a ProfilsType; any
    // other log fails at these casts.
    QLogTabProfils log = (QLogTabProfils) this.log;
    ProfilsType type = (ProfilsType) log.getProperty("Type");

    _typeCtrl.setText(type.getDesc());
    _typeCtrl.setToolTipText(type.getToolTip());

    // Gestion du panneau des pas de discretisation,
    // il n'apparait que si le profil peut etre discretise.

    boolean stepVisible = (log.canBeDiscretized() && this._stepsPanelVisible);
    // The panel is hidden instead of removed, so copyFromCtrl can test _stepsPanel.isVisible() to
    // know whether to read the steps.
    _stepsPanel.setVisible(stepVisible);
    if (stepVisible)
    {

      _stepsCtrl.setSelectedItem(_steps);
      boolean isDiscretized = log.isDiscretized();
      // The checkbox is first set to the opposite state and then clicked, so it ends on
      // isDiscretized and its action runs to update the steps field. Example: discretized true
      // gives selected false, and the click makes it true.
      _withStepCtrl.setSelected(!isDiscretized);
      // force a declencher l'action pour mettre a jour le champ
      _withStepCtrl.doClick(0);
    }

    _tabPanel.setWithColumnEdition(_withColumnEdition && type.isTimeValueProfile());
    QTabProfilsTableModel model = createTableModel();
    try
    {
      // copyToCtrl declares no checked exception, so an init failure is rethrown unchecked.
      model.init(type, _colCount.Int(), _args, _cols, -1, false, false);
    }
    catch (GrifException e)
    {
      throw new GrifRuntimeException(e);
    }
    _tabPanel.init(model);
    // Column drag is blocked for loop profiles, whose first and last columns have fixed roles
    // (phase and next phase).
    _tabPanel.getTable().getTableHeader().setReorderingAllowed(
            !((QLogTabProfils) this.log).isLoopProfile());

    // On peut editer ou non le tableau
    _tabPanel.getTable().setEditable(_valuesEditable);
  }

  @Override
  public void updateArgs(GRIFMessages msgs)
  {
    // Unlike copyToCtrl, init failures are added to msgs instead of thrown, and the model is
    // installed on the table either way.
    QTabProfilsTableModel model = createTableModel();
    ProfilsType type = (ProfilsType) log.getProperty("Type");
    try
    {
      model.init(type, _colCount.Int(), _args, _cols, -1, false, true);
    }
    catch (GrifException e)
    {
      msgs.addException(e);
    }
    _tabPanel.init(model);
    revalidate();
  }

  /**
   * Factory used by both copy paths; a subclass can return a specialised model.
   */
  protected QTabProfilsTableModel createTableModel()
  {
    return new QTabProfilsTableModel();
  }

  /**
   * Recuperation d'informations de la vue vers le modele.
   *
   * @throws DialogException un probleme avec les arguments
   */
  @Override
  protected void copyFromCtrl() throws DialogException
  {
    // Commits a cell still being edited so that its value is part of what the model returns below.
    _tabPanel.getTable().fireEditingStopped();
    if (_headerPanelVisible)
    {
      super.copyFromCtrl();
    }
    if (_varPanelVisible)
    {
      _createVar = _varCtrl.isSelected();
      _createVarName = _varNameCtrl.getText();

      if (_createVar)
      {
        GRIFMessages msgs = new GRIFMessages();
        // A name rejected by verifyName puts its messages in the dialog exception and points it at
        // the name field.
        if (!mng.verifyName(msgs, DataTypes.VAR, _createVarName))
        {
          throw new DialogException(msgs, _varNameCtrl);

        }
        // un prof. avec le meme nom doit generer une erreur
        if (((Boolean) mng.getDoc().getAppl().getApplOptions().getProperty("Paste", "Nonameconflict"))
                .booleanValue())
        {
          // When the "Paste"/"Nonameconflict" option is true, an existing VAR with the same name
          // also blocks the dialog.
          Logical found = mng.findByNamespace(DataTypes.VAR, _createVarName);
          if (found != null)
          {
            throw new DialogException(ResCvt.getString(
                    "VERIFY_DATA_NAME_ALREADY_EXISTS"), _varNameCtrl);
          }
        }
      }
    }

    FormatLogsVerifyHelper helper = getVerifyHelper();
    // A fresh command list for each call; step verification and model.getArgs both append to it.
    _cmds = new CmdArray(mng.getDoc());
    if (_stepsPanel.isVisible())
    {
      boolean isDiscretized = _withStepCtrl.isSelected();
      // When steps are off, "0" is stored without syntax checking; when on, the selected or typed
      // value must pass verifySyntax.
      String value = (isDiscretized) ? ((String) _stepsCtrl.getSelectedItem()) : "0";
      if (isDiscretized)
      {
        try
        {
          helper.verifySyntax(mng, _cmds, false, 1, false, value);
        }
        catch (GrifException e)
        {
          throw new DialogException(e, _stepsCtrl);
        }
      }
      _steps = value;
    }
    CvtJXTable table = _tabPanel.getTable();
    QTabProfilsTableModel model = (QTabProfilsTableModel) table.getModel();
    // The previous _args is passed in and the rebuilt list replaces it.
    _args = model.getArgs(table, mng, _cmds, _args);
    if (_cmds.sizeOfCmds() == 0)
    {
      _cmds = null;
    }
    _cols = model.getCols();
    QLogTabProfils log = (QLogTabProfils) this.log;
    // For loop profiles the last column (next phase) is not counted. Example: a loop model with 5
    // columns gives 4; a time-value model with 2 columns gives 2. One column or fewer is rejected.
    int colCount = (log.isLoopProfile()) ? (model.getColumnCount() - 1) : model.getColumnCount();
    if (colCount <= 1)
    {
      throw new DialogException(ResCvt.getString("VERIFY_MISSING_COLUMN"), _tabPanel.getTable());
    }
    _colCount = new CvtLong(colCount); // est en - 1 dans le cas Loop.  
    //verifie que si on cree une variable on a un definir sur tout le profil.
    if (_varPanelVisible && _createVar && _args.isEmpty())
    {
      throw new DialogException(ResCvt.getString("VERIFY_DEFINE_EMPTY"), _tabPanel.getTable());
    }
  }

  /**
   * Recupere l'objet de verification de syntaxe.
   *
   * @return le generateur de formules adapte
   */
  protected FormatLogsVerifyHelper getVerifyHelper()
  {
    return mng.getSyntaxVerifyHelper();
  }

  @Override
  protected JComponent createPanel()
  {
    // Affichage du type du profil
    JPanel typePanel = new CvtJPanel(new GridLayout(1, 2));
    _typeCtrl = new JLabel();
    typePanel.add(new JLabel(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_TYPE")));
    typePanel.add(_typeCtrl);

    // Gestion d'un variable hors profil
    JPanel varPanel = new CvtJPanel(new ToggleBorderLayout());
    _varCtrl = new JCheckBox(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_CREATE_VAR"));
    _varCtrl.setToolTipText(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_CREATE_VAR_TOOLTIP"));
    JPanel insidePane = new CvtJPanel();
    JLabel varNameLbl = new JLabel(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_CREATE_VAR_NAME"));
    _varNameCtrl = new CvtJTextField();

    insidePane.add(varNameLbl, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5, 5, 5, 5).setFill(GBC.NONE).
            setWeight(0.0, 0.0));
    insidePane.add(_varNameCtrl, new GBC(1, 0).setAnchor(GBC.EAST).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).
            setWeight(100.0, 0.0));

    ToggleBorderLayout.configureEX(varPanel, _varCtrl, insidePane, 0, true);

    //Gestion de la discretisation
    _stepsPanel = new CvtJPanel(new ToggleBorderLayout());
    _withStepCtrl = new JCheckBox(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_WITH_STEPS"));
    _withStepCtrl.setToolTipText(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_STEPS_TOOLTIP"));
    JPanel insidePane1 = new CvtJPanel();
    JLabel varNameLbl1 = new JLabel(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_STEPS"));
    varNameLbl1.setToolTipText(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_STEPS_TOOLTIP"));

    // Editable so that values outside the default list can be typed; copyFromCtrl checks them with
    // verifySyntax.
    _stepsCtrl = new JComboBox<String>(QLogTabProfils.DEFAULT_STEPS_VALUES);
    _stepsCtrl.setEditable(true);
    _stepsCtrl.setToolTipText(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_STEPS_TOOLTIP"));

    insidePane1.add(varNameLbl1, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5, 5, 5, 5).setFill(GBC.NONE).
            setWeight(0.0, 0.0));
    insidePane1.add(_stepsCtrl, new GBC(1, 0).setAnchor(GBC.EAST).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).
            setWeight(100.0, 0.0));

    ToggleBorderLayout.configureEX(_stepsPanel, _withStepCtrl, insidePane1, 0, true);

    // Les tableaux et boutons d'edition
    JPanel tabPanel = createTabPanel();

    CvtJPanel panel = new CvtJPanel();
    int grdy = 0;

    if (_headerPanelVisible)
    {
      // Header is the parent's name/ID panel plus the description panel, added only when
      // _headerPanelVisible.
      panel.add(super.createPanel(), new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(
              GBC.NORTHWEST).setWeight(100.0, 0.0));
      panel.add(createDescPanel(), new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).
              setWeight(100.0, 20.0));
    }
    panel.add(typePanel, new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).
            setWeight(100.0, 0.0));
    if (_varPanelVisible)
    {
      panel.add(varPanel, new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).
              setWeight(100.0, 0.0));
    }
    panel.add(_stepsPanel, new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).
            setWeight(100.0, 0.0));
    panel.add(tabPanel, new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).
            setWeight(100.0, 100.0));
    return panel;
  }

  /**
   * Renvoi un panneau editeur. Par defaut un tableau de valeur. Peut etre
   * surchargee.
   *
   * @return un panneau
   */
  protected JPanel createTabPanel()
  {
    _tabPanel = new ListOfValueTablePanel()
    {
      @Override
      protected HtmlTableHandlerForTableModel createPasteHandler(JTable table)
      {
        HtmlTablePasteParams params = new HtmlTablePasteParams(0, 0);
        // Pasting more rows than the table holds adds rows.
        params.setAutoAddRow(true);
        // on n'ajoute une colonne lors du collage que si ce n'est pas un profil de flux
        params.setAutoAddCol(!((QLogTabProfils) QBoxEditOneTabProfil.this.log).isFlowProfile());
        // avec des profils, le premier nom (titre) n'est pas un nom de logique
        params.setModifyColName(false);
        return new QHtmlPasteHandlerTabProfile(table, params);
      }

      @Override
      public boolean canColumnBeDeleted(int idxCol)
      {
        // For TIME_VALUE_LOOP the first and last columns are kept and a column goes only while
        // more than 4 remain (with 5 columns, index 2 can go, leaving 4, after which none can).
        // For TIME_VALUE column 0 is kept and at least 2 columns remain. Any other type allows
        // every deletion.
        QTabProfilsTableModel model = (QTabProfilsTableModel) table.getModel();
        switch (model.getType())
        {
          case TIME_VALUE_LOOP:
            return (idxCol != 0) && (idxCol != model.getColumnCount() - 1) && model.getColumnCount() > 4;
          case TIME_VALUE:
            return (idxCol != 0) && model.getColumnCount() > 2;
          default:
            return true;
        }
      }
    };
    _tabPanel.setXlsImportAction(xlsImportAction);
    _tabPanel.doCreate();
    // fixe une taille d'affichage plus confortable que celle par defaut
    _tabPanel.getTable().setPreferredScrollableViewportSize(new Dimension(200, 250));
    return _tabPanel;
  }

  /**
   * Paste handler that writes HTML table data into the profile model through a JTable wrapper,
   * using the model's own cell converter.
   */
  private static class QHtmlPasteHandlerTabProfile extends HtmlTableHandlerForTableModel
  {

    private QTabProfilsTableModel modelProf;

    public QHtmlPasteHandlerTabProfile(JTable table, HtmlTablePasteParams params)
    {
      super(new JTable2ITableWrapper(table), params);
      modelProf = (QTabProfilsTableModel) table.getModel();
      // The cell converter comes from the model, so pasted text is converted as the profile model
      // expects.
      converter = modelProf.getCellConverter(table);
    }

    @Override
    protected void beforeProcess(String html)
    {
      if (params.isAutoAddCol())
      {
        // When columns may be added, the table is grown to fit the pasted HTML before the parent
        // processes it.
        ensureFinalCapacity(html);
      }
      super.beforeProcess(html);
    }

    @Override
    protected void afterProcess()
    {
      super.afterProcess();
      // After a paste into a loop profile, headers are reset by position. Example with 5 columns:
      // 0 is phase, 1 is duration, 2 and 3 are blank, 4 is next phase.
      if (params.isAutoAddCol() && modelProf.getType().isLoopProfile())
      {
        int colCount = modelProf.getColumnCount();
        modelProf.setColumnIdentifier(0, ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_PHASE"));
        modelProf.setColumnIdentifier(1, ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_DURATION"));
        modelProf.setColumnIdentifier(colCount - 1, ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_PHASE_NEXT"));
        for (int i = 2; i < colCount - 1; i++)
        {
          modelProf.setColumnIdentifier(i, "");
        }
      }
    }
  }
}
