/*
 * Builds and fills the result tabs shown after a BDD case analysis: probabilities with optional
 * synthesis and sojourn-time tables, importance factors, cut sets for failure modes, components
 * and systems, quantiles, RAMS mean values and costs. createTabPanels builds the whole panel tree
 * once and keeps every panel in a field. copyToCtrl then pulls fresh table models from the case
 * analysis, rebuilds the probability area as nested split panes, and shows or hides tabs by their
 * data and by the Aralia options. applyDigitsFormater pushes one number format to every table, and
 * trash drops the models. applyDigitsFormater and copyToCtrl dereference panels without null
 * checks, so createTabPanels must have run before either is called.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.UFIMIFOptionConfigurator;
import Bool.Res.ResAralia;

import Computation.Case.CAParams;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAResultDisplayPanel;
import Computation.Ihm.CAResultTableModel;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.table.TableModel;

public class BDDResultTabsPanel extends CAResultTabsPanel
{
  /**
   * Container for the whole probability area; copyToCtrl empties it and puts back either the bare
   * probability table or split panes that stack the synthesis and sojourn tabs above it.
   */
  private CvtJPanelWithTitleAndIcon _allProbaPanel;

  /**
   * Sojourn-time tables, one per compute type; they only get models when the Scales option is set.
   */
  private CvtJTabbedPanelEX _probaSojournPanels;

  private CvtJXTablePanelResult _qSojournPanel;

  private CvtJXTablePanelResult _wSojournPanel;

  private CvtJXTablePanelResult _lbdEqSojournPanel;

  private CvtJXTablePanelResult _fSojournPanel;

  /**
   * Synthesis tables for six compute types; copyToCtrl gives each a model built from that type's
   * results.
   */
  private CvtJTabbedPanelEX _probaSynthesisPanels;

  private CvtJXTablePanelResult _qSynthesisPanel;

  private CvtJXTablePanelResult _availSynthesisPanel;

  private CvtJXTablePanelResult _wSynthesisPanel;

  private CvtJXTablePanelResult _lbdEqSynthesisPanel;

  private CvtJXTablePanelResult _fSynthesisPanel;

  private CvtJXTablePanelResult _rSynthesisPanel;

  private CAResultDisplayPanel _probaPanel;

  private CAResultDisplayPanel _allImportanceFactorsPanel;

  private BDDCAResultCutsDisplayPanel _cuts;

  private BDDCAResultCutsDisplayPanel _cutsList;

  private CAResultDisplayPanel _cutsByOrder;

  private BDDCAResultCutsDisplayPanel _cutsComp;

  private BDDCAResultCutsDisplayPanel _cutsCompList;

  private CAResultDisplayPanel _cutsCompByOrder;

  private BDDCAResultCutsDisplayPanel _cutsSys;

  private BDDCAResultCutsDisplayPanel _cutsSysList;

  private CAResultDisplayPanel _cutsSysByOrder;

  private CAResultDisplayPanel _minOrderByEvt;

  /**
   * Wrapper tab around _ramsValuesPanel; it is shown only when the RamsMeanValues option is set.
   */
  private CvtJPanelWithTitleAndIcon _ramsMeanValuesTab;

  private CvtJXTablePanelResult _ramsValuesPanel;

  private CvtJXTablePanelResult _costPanel;
  /**
   * Built in createTabPanels but never added to _allTabs there; copyToCtrl hides it and clears its
   * model on every call.
   */
  private CvtJPanelWithTitleAndIcon _allocValuesTab;

  private CvtJXTablePanelResult _allocValuesPanel;

  private CvtJTabbedPanelEX _cutsFailureModesTab;

  private CvtJTabbedPanelEX _cutsCompsTab;

  private CvtJTabbedPanelEX _cutsSysTab;

  /**
   * Top cut-set tab, holding the failure-mode, component and system sub-tabs in that order.
   */
  private CvtJTabbedPanelEX _allCutsTab;

  private CAResultDisplayPanel _quantilesTab;

  /**
   * The case analysis must be a BDDDefaultCaseAnalysis, because getCA casts _ca back to that type.
   */
  public BDDResultTabsPanel(Document doc, BDDDefaultCaseAnalysis ca)
  {
    super(doc, ca);
  }

  @Override
  protected BDDDefaultCaseAnalysis getCA()
  {
    // The constructor only accepts a BDDDefaultCaseAnalysis, so the cast holds as long as _ca is
    // not replaced with another type.
    return (BDDDefaultCaseAnalysis) _ca;
  }

  @Override
  protected String[][] getShowableFiles()
  {
    // One entry, pairing a file label with a resource key.
    return new String[][] { { "Result", "DLG_CASEANALYSIS_ENGINE_RESULTS" } };
  }

  @Override
  protected void createTabPanels()
  {
    // Proba
    _allProbaPanel = new CvtJPanelWithTitleAndIcon();
    _allProbaPanel.setKeyTitle("DLG_RESULT_PROBA_TAB");

    // _probaPanel is not added as a tab here; copyToCtrl places it inside _allProbaPanel, either
    // alone or as the lower part of a split pane.
    _probaPanel = new CAResultDisplayPanel();
    _allTabs.addAvailableTab(_allProbaPanel);

    // Factors
    _allImportanceFactorsPanel = new CAResultDisplayPanel();
    _allImportanceFactorsPanel.setKeyTitle("DLG_RESULT_FACTORS_TAB");
    _allTabs.addAvailableTab(_allImportanceFactorsPanel);

    // Synthesis
    _probaSynthesisPanels = new CvtJTabbedPanelEX();
    // Each synthesis panel starts with an empty SynthesisTableModel; copyToCtrl replaces it with a
    // model built from the results of the matching compute type.
    _qSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _qSynthesisPanel.setKeyTitle(BDDComputeTypes.PR.getFunctionKeyName());
    _probaSynthesisPanels.addAvailableTab(_qSynthesisPanel);

    _availSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _availSynthesisPanel.setKeyTitle(BDDComputeTypes.AVAIL.getFunctionKeyName());
    _probaSynthesisPanels.addAvailableTab(_availSynthesisPanel);

    _wSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _wSynthesisPanel.setKeyTitle(BDDComputeTypes.UFI.getFunctionKeyName());
    _probaSynthesisPanels.addAvailableTab(_wSynthesisPanel);

    _lbdEqSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _lbdEqSynthesisPanel.setKeyTitle(BDDComputeTypes.LBDEQ.getFunctionKeyName());
    _probaSynthesisPanels.addAvailableTab(_lbdEqSynthesisPanel);

    _fSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _fSynthesisPanel.setKeyTitle(BDDComputeTypes.F.getFunctionKeyName());
    _probaSynthesisPanels.addAvailableTab(_fSynthesisPanel);

    _rSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _rSynthesisPanel.setKeyTitle(BDDComputeTypes.R.getFunctionKeyName());
    _probaSynthesisPanels.addAvailableTab(_rSynthesisPanel);

    // Sojourn Time
    _probaSojournPanels = new CvtJTabbedPanelEX();
    // Same setup as the synthesis panels but with sojourn-time models, and only four compute
    // types: there is no AVAIL or R tab here.
    _qSojournPanel = new CvtJXTablePanelResult(new SoujourTimeTableModel(), false);
    _qSojournPanel.setKeyTitle(BDDComputeTypes.PR.getFunctionKeyName());
    _probaSojournPanels.addAvailableTab(_qSojournPanel);

    _wSojournPanel = new CvtJXTablePanelResult(new SoujourTimeTableModel(), false);
    _wSojournPanel.setKeyTitle(BDDComputeTypes.UFI.getFunctionKeyName());
    _probaSojournPanels.addAvailableTab(_wSojournPanel);

    _lbdEqSojournPanel = new CvtJXTablePanelResult(new SoujourTimeTableModel(), false);
    _lbdEqSojournPanel.setKeyTitle(BDDComputeTypes.LBDEQ.getFunctionKeyName());
    _probaSojournPanels.addAvailableTab(_lbdEqSojournPanel);

    _fSojournPanel = new CvtJXTablePanelResult(new SoujourTimeTableModel(), false);
    _fSojournPanel.setKeyTitle(BDDComputeTypes.F.getFunctionKeyName());
    _probaSojournPanels.addAvailableTab(_fSojournPanel);

    // Cuts
    boolean displayProba = _ca.getParams().isProperty("Aralia", "CutsProba");
    boolean withFreq = _ca.getParams().isProperty("Aralia", "CutsW");
    // The two failure-mode panels differ only in the fourth argument: true for the panel titled as
    // details, false for the one titled as list. The component and system panels below follow the
    // same pattern but always pass false for the probability and frequency flags.
    _cuts = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS, true, displayProba, withFreq);
    _cuts.setKeyTitle("DLG_RESULT_CUTS_DETAILS");

    _cutsList = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS, false, displayProba, withFreq);
    _cutsList.setKeyTitle("DLG_RESULT_CUTS_LIST");

    _cutsByOrder = new CAResultDisplayPanel();
    // on cache les options avancées car il n'y a pas de liste d'événement, etc.
    _cutsByOrder.setAdvancedOptions(false);
    _cutsByOrder.setKeyTitle("DLG_RESULT_CUTS_SYNTHESIS");

    _minOrderByEvt = new CAResultDisplayPanel();
    // on cache les options avancées car il n'y a pas de liste d'événement, etc.
    _minOrderByEvt.setAdvancedOptions(false);
    _minOrderByEvt.setKeyTitle("FUNCTION_SYMBOL_PRODUCTS_SHORTEST");

    // Cuts for components
    _cutsComp = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS_FOR_COMPS, true, false, false);
    _cutsComp.setKeyTitle("DLG_RESULT_CUTS_DETAILS");

    _cutsCompList = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS_FOR_COMPS, false, false, false);
    _cutsCompList.setKeyTitle("DLG_RESULT_CUTS_LIST");

    _cutsCompByOrder = new CAResultDisplayPanel();
    // on cache les options avancées car il n'y a pas de liste d'événement, etc.
    _cutsCompByOrder.setAdvancedOptions(false);
    _cutsCompByOrder.setKeyTitle("DLG_RESULT_CUTS_SYNTHESIS_FOR_COMP");

    // Cuts for systems
    _cutsSys = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS_FOR_SYS, true, false, false);
    _cutsSys.setKeyTitle("DLG_RESULT_CUTS_DETAILS");

    _cutsSysList = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS_FOR_SYS, false, false, false);
    _cutsSysList.setKeyTitle("DLG_RESULT_CUTS_LIST");

    _cutsSysByOrder = new CAResultDisplayPanel();
    // on cache les options avancées car il n'y a pas de liste d'événement, etc.
    _cutsSysByOrder.setAdvancedOptions(false);
    _cutsSysByOrder.setKeyTitle("DLG_RESULT_CUTS_SYNTHESIS_FOR_SYS");

    // The cut panels are grouped three ways; each group lists its synthesis panel first, then the
    // list, then the details, and the failure-mode group adds the shortest-products panel last.
    _allCutsTab = new CvtJTabbedPanelEX();
    _allCutsTab.setKeyTitle("DLG_RESULT_CUTS");

    // Failure mode
    _cutsFailureModesTab = new CvtJTabbedPanelEX();
    _cutsFailureModesTab.setKeyTitle("DLG_RESULT_CUTS_FAILURE_MODE");
    _cutsFailureModesTab.addAvailableTab(_cutsByOrder);
    _cutsFailureModesTab.addAvailableTab(_cutsList);
    _cutsFailureModesTab.addAvailableTab(_cuts);
    _cutsFailureModesTab.addAvailableTab(_minOrderByEvt);
    // comp
    _cutsCompsTab = new CvtJTabbedPanelEX();
    _cutsCompsTab.setKeyTitle("DLG_RESULT_CUTS_COMPONENTS");
    _cutsCompsTab.addAvailableTab(_cutsCompByOrder);
    _cutsCompsTab.addAvailableTab(_cutsCompList);
    _cutsCompsTab.addAvailableTab(_cutsComp);
    // system
    _cutsSysTab = new CvtJTabbedPanelEX();
    _cutsSysTab.setKeyTitle("DLG_RESULT_CUTS_SYSTEMS");
    _cutsSysTab.addAvailableTab(_cutsSysByOrder);
    _cutsSysTab.addAvailableTab(_cutsSysList);
    _cutsSysTab.addAvailableTab(_cutsSys);

    _allCutsTab.addAvailableTab(_cutsFailureModesTab);
    _allCutsTab.addAvailableTab(_cutsCompsTab);
    _allCutsTab.addAvailableTab(_cutsSysTab);
    _allTabs.addAvailableTab(_allCutsTab);

    // Quantiles
    _quantilesTab = new CAResultDisplayPanel();
    _quantilesTab.setKeyTitle("DLG_RESULT_QUANTILES");
    _allTabs.addAvailableTab(_quantilesTab);

    // RAMS mean values
    _ramsMeanValuesTab = new CvtJPanelWithTitleAndIcon();
    _ramsMeanValuesTab.setKeyTitle("DLG_DATABOX_RAMSMEANVALUES_TITLE");
    // Created with a null model; copyToCtrl sets a RAMSValuesTableModel only when the
    // RamsMeanValues option is on.
    _ramsValuesPanel = new CvtJXTablePanelResult(null);
    _ramsMeanValuesTab.add(_ramsValuesPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH));
    _allTabs.addAvailableTab(_ramsMeanValuesTab);

    //
    // Alloc (not added to the tabs)
    //
    _allocValuesTab = new CvtJPanelWithTitleAndIcon();
    _allocValuesTab.setKeyTitle("DLG_DATABOX_ALLOC_TITLE");
    _allocValuesPanel = new CvtJXTablePanelResult(null);
    _allocValuesTab.add(_allocValuesPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH));

    //
    // Costs
    //
    _costPanel = new CvtJXTablePanelResult(null);
    // The description is computed here and again on every copyToCtrl, which also shows or hides
    // this tab. The text is null when costs are off or unreadable.
    _costPanel.setDescription(getCostDescription());
    _costPanel.setKeyTitle("GLOBAL_COSTS");
    _allTabs.addAvailableTab(_costPanel);
  }

  @Override
  protected void applyDigitsFormater(DigitsFormater df)
  {
    // These panels are created unconditionally in createTabPanels, so they get no null check,
    // unlike the synthesis and sojourn panels below.
    _probaPanel.setDigitsFormater(df);

    // The sojourn tables are formatted only when Scales is on; otherwise copyToCtrl leaves them
    // with null models.
    if (withScales())
    {
      if (_qSojournPanel != null)
      {
        _qSojournPanel.setDigitsFormater(df);
      }
      if (_wSojournPanel != null)
      {
        _wSojournPanel.setDigitsFormater(df);
      }
      if (_lbdEqSojournPanel != null)
      {
        _lbdEqSojournPanel.setDigitsFormater(df);
      }
      if (_fSojournPanel != null)
      {
        _fSojournPanel.setDigitsFormater(df);
      }
    }

    if (_qSynthesisPanel != null)
    {
      _qSynthesisPanel.setDigitsFormater(df);
    }
    if (_availSynthesisPanel != null)
    {
      _availSynthesisPanel.setDigitsFormater(df);
    }
    if (_wSynthesisPanel != null)
    {
      _wSynthesisPanel.setDigitsFormater(df);
    }
    if (_lbdEqSynthesisPanel != null)
    {
      _lbdEqSynthesisPanel.setDigitsFormater(df);
    }
    if (_fSynthesisPanel != null)
    {
      _fSynthesisPanel.setDigitsFormater(df);
    }
    if (_rSynthesisPanel != null)
    {
      _rSynthesisPanel.setDigitsFormater(df);
    }
    _allImportanceFactorsPanel.setDigitsFormater(df);

    _cuts.setDigitsFormater(df);
    _cutsList.setDigitsFormater(df);
    _cutsByOrder.setDigitsFormater(df);
    _minOrderByEvt.setDigitsFormater(df);

    _cutsComp.setDigitsFormater(df);
    _cutsCompList.setDigitsFormater(df);
    _cutsCompByOrder.setDigitsFormater(df);

    _cutsSys.setDigitsFormater(df);
    _cutsSysList.setDigitsFormater(df);
    _cutsSysByOrder.setDigitsFormater(df);

    _ramsValuesPanel.setDigitsFormater(df);

    _allocValuesPanel.setDigitsFormater(df);

    _costPanel.setDigitsFormater(df);

    _quantilesTab.setDigitsFormater(df);
  }

  @Override
  protected String getHTMLInfo()
  {
    // Builds an HTML summary of the UFI/MIF settings: the MIF algorithm, then the initiator part
    // and the normal part, each showing either the MIF algorithm or the BDD label, then whether
    // the BDD was rebuilt.
    CAParams opts = getCA().getParams();

    StringBuilder result = new StringBuilder();
    result.append("<html>");
    {
      Long milAlfo = opts.getLongProperty("Aralia", "MIFTypeMIF");
      result.append("MIF=" + UFIMIFOptionConfigurator.getMIFAlgoName(milAlfo));
    }

    // init part
    result.append("<br>");
    result.append("<br>");
    result.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_INITIATOR_PART_TITLE"));
    result.append(":<br>");
    // UFINormInit picks what the initiator line shows. When it is false the line reads "UFI="
    // followed by the BDD label, and MIFTypeUFIInit is not read.
    boolean ufiNormInitiPArt = opts.isProperty("Aralia", "UFINormInit");
    boolean ufiWithout = opts.isProperty("Aralia", "UFIWithoutInit");

    result.append("&nbsp;&nbsp;UFI=");
    if (ufiNormInitiPArt)
    {
      Long milAlgoUFIInitPart = opts.getLongProperty("Aralia", "MIFTypeUFIInit");
      result.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_MIF"));
      result.append(" ");
      result.append(UFIMIFOptionConfigurator.getMIFAlgoName(milAlgoUFIInitPart));
    }
    else
    {
      result.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_BDD"));
    }
    result.append("<br>&nbsp;&nbsp;");
    // The boolean is appended as text, so the line ends with "true" or "false".
    result.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_UFI_WITHOUT") + "&nbsp;=&nbsp;" + ufiWithout);

    // normal part
    result.append("<br>");
    result.append("<br>");
    result.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_NORMAL_PART_TITLE"));
    result.append(":<br>");
    result.append("&nbsp;&nbsp;UFI=");
    // Same choice as for the initiator part, driven by UFINormNormal and MIFTypeUFINormal.
    boolean ufiNormNormalPart = opts.isProperty("Aralia", "UFINormNormal");

    if (ufiNormNormalPart)
    {
      Long milAlgoUFINormalPart = opts.getLongProperty("Aralia", "MIFTypeUFINormal");
      result.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_MIF"));
      result.append(" ");
      result.append(UFIMIFOptionConfigurator.getMIFAlgoName(milAlgoUFINormalPart));
    }
    else
    {
      result.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_BDD"));
    }
    // BDD or Cached BDD
    result.append("<br>");
    result.append("<br>");
    result.append("BDD reconstructed=");
    // Negated, so "true" means the results were computed without the cached BDD.
    result.append(!getCA().isComputedWithCachedBDD());
    result.append("<br>");

    result.append("</html>");
    return (result.toString());
  }

  private boolean withScales()
  {
    // Single source for the Scales option, which decides whether the sojourn tables get data and a
    // number format.
    return getCA().getParams().isProperty("Aralia", "Scales");
  }

  private void initWithTableModel(CAResultDisplayPanel panel, CAResultTableModel model)
  {
    // Uses column 0 as the primary column and the model's own type index as the secondary column.
    initWithTableModel(panel, model, 0, model.getTypeIdx());
  }

  private void initWithTableModel(CAResultDisplayPanel panel, TableModel model, int primaryIndex, int secondaryIndex)
  {
    // The model and the secondary column are changed while listeners are detached, and the primary
    // column is set only after they are re-attached, so that last change is the one the listeners
    // see.
    panel.removeListeners();
    panel.setTableModel(model);
    panel.setSecondaryColumn(secondaryIndex);
    panel.addListeners();
    panel.setPrimaryColumn(primaryIndex);
  }

  //
  // Update vue with db data
  //
  @Override
  public void copyToCtrl()
  {
    // The split panes are rebuilt on every call, so the old content must be removed first; without
    // this, repeated calls would add a new container to the same grid cell each time.
    _allProbaPanel.removeAll();

    // Proba --------------------------------
    initWithTableModel(_probaPanel, getCA().getProbaTableModel());

    // Synthesis --------------------------------
    SynthesisTableModel modelPrSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.PR));
    // A fresh model is built for each of the six compute types on every call, so nothing from a
    // previous run carries over.
    SynthesisTableModel modelAvailSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.AVAIL));
    SynthesisTableModel modelWSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.UFI));
    SynthesisTableModel modelLbdEqSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.LBDEQ));
    SynthesisTableModel modelRSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.R));
    SynthesisTableModel modelFSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.F));

    // prise en compte du nombre de tries si besoin
    if (getCA().withTriesProba())
    {
      long nbTries = getCA().getNumberOfStories();
      double percentIC = getCA().getICPercentProba();
      long position = getCA().getPosition();

      modelPrSynthesis.setTries(nbTries, percentIC, position);
      modelAvailSynthesis.setTries(nbTries, percentIC, position);
      modelWSynthesis.setTries(nbTries, percentIC, position);
      modelLbdEqSynthesis.setTries(nbTries, percentIC, position);
      modelRSynthesis.setTries(nbTries, percentIC, position);
      modelFSynthesis.setTries(nbTries, percentIC, position);
    }

    _qSynthesisPanel.setModel(modelPrSynthesis);
    _availSynthesisPanel.setModel(modelAvailSynthesis);
    _wSynthesisPanel.setModel(modelWSynthesis);
    _lbdEqSynthesisPanel.setModel(modelLbdEqSynthesis);
    _fSynthesisPanel.setModel(modelFSynthesis);
    _rSynthesisPanel.setModel(modelRSynthesis);

    String title = ResAralia.getString("DLG_RESULT_PROBA_SYNTHESIS");
    _probaSynthesisPanels.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory
        .createTitledBorder(title)));
    // Tabs with no data are hidden before containsData is checked, so the split is only built when
    // at least one synthesis table has results.
    _probaSynthesisPanels.hideEmptyTabs();

    // Layout rules: when synthesis data exists, the synthesis tabs go above _probaPanel in a
    // vertical split with the divider at 150. When Scales is on and sojourn data exists, the
    // sojourn tabs go above that result in a second split. For example, with both present the
    // result is sojourn over (synthesis over probabilities); with neither it is _probaPanel alone.
    Container synthesisProba = _probaPanel;

    if (_probaSynthesisPanels.containsData())
    {
      CvtSplitPane splitSynthesisProba = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, _probaSynthesisPanels, _probaPanel);
      splitSynthesisProba.setOneTouchExpandable(true);
      splitSynthesisProba.setDividerLocation(150);
      synthesisProba = splitSynthesisProba;
    }

    Container allProba = synthesisProba;
    // Soujourn time --------------------
    if (withScales())
    {
      _qSojournPanel.setModel(new SoujourTimeTableModel(getCA().getCAResults(BDDComputeTypes.PR)));
      _qSojournPanel.setPercentForAllButFirstCol();
      _wSojournPanel.setModel(new SoujourTimeTableModel(getCA().getCAResults(BDDComputeTypes.UFI)));
      _wSojournPanel.setPercentForAllButFirstCol();
      _lbdEqSojournPanel.setModel(new SoujourTimeTableModel(getCA().getCAResults(BDDComputeTypes.LBDEQ)));
      _lbdEqSojournPanel.setPercentForAllButFirstCol();
      _fSojournPanel.setModel(new SoujourTimeTableModel(getCA().getCAResults(BDDComputeTypes.F)));
      _fSojournPanel.setPercentForAllButFirstCol();

      String titleSojourn = ResAralia.getString("DLG_RESULT_PROBA_SOJOURN");
      _probaSojournPanels.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory
          .createTitledBorder(titleSojourn)));
      _probaSojournPanels.hideEmptyTabs();

      if (_probaSojournPanels.containsData())
      {
        // The lower part is synthesisProba, which is either the first split or _probaPanel, so the
        // second split wraps whatever the synthesis step produced.
        CvtSplitPane split = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, _probaSojournPanels, synthesisProba);
        split.setOneTouchExpandable(true);
        split.setDividerLocation(150);
        allProba = split;
      }
    }
    else
    {
      // With Scales off the sojourn tables keep no model, which matches applyDigitsFormater
      // skipping them in that case.
      _qSojournPanel.setModel(null);
      _wSojournPanel.setModel(null);
      _lbdEqSojournPanel.setModel(null);
      _fSojournPanel.setModel(null);
    }

    _allProbaPanel.add(allProba, new GBC(0, 0).setFill(GridBagConstraints.BOTH));
    _allProbaPanel.revalidate();

    // Importance factors and quantiles use the two-argument form, so their secondary column comes
    // from the model's type index.
    initWithTableModel(_allImportanceFactorsPanel, getCA().getImportanceFactorTableModel());

    // The long argument picks the cut synthesis for each panel: 0L feeds the failure-mode panel,
    // 1L the component panel and 2L the system panel.
    initWithTableModel(_cutsByOrder, getCA().getCutsSyntheseTableModel(0L), 0, -1);// The -1 means never
    // initialized
    initWithTableModel(_minOrderByEvt, getCA().getMinOrderByEvtTableModel(), 0, -1);// The -1 means never
    // initialized
    initWithTableModel(_cutsCompByOrder, getCA().getCutsSyntheseTableModel(1L), 0, -1);// The -1 means never
    // initialized
    initWithTableModel(_cutsSysByOrder, getCA().getCutsSyntheseTableModel(2L), 0, -1);// The -1 means never
    // initialized
    initWithTableModel(_quantilesTab, getCA().getQuantilesTableModel());

    // The cut panels were given the case analysis when they were built, and each refreshes itself
    // from it here.
    _cuts.copyToCtrl();
    _cutsList.copyToCtrl();
    _cutsComp.copyToCtrl();
    _cutsCompList.copyToCtrl();
    _cutsSys.copyToCtrl();
    _cutsSysList.copyToCtrl();

    // Empty tabs are hidden only after every model has been set, so the choice reflects this
    // call's results.
    _allCutsTab.hideEmptyTabs();
    _probaSojournPanels.hideEmptyTabs();
    _probaSynthesisPanels.hideEmptyTabs();
    _allTabs.hideEmptyTabs();

    // These explicit show and hide calls run after hideEmptyTabs, so for the RAMS and cost tabs
    // the option or cost setting decides visibility.
    if (getCA().getParams().isProperty("Aralia", "RamsMeanValues"))
    {
      _allTabs.showTab(_ramsMeanValuesTab);
      _ramsValuesPanel.setModel(new RAMSValuesTableModel(getCA()));
    }
    else
    {
      _allTabs.hideTab(_ramsMeanValuesTab);
      _ramsValuesPanel.setModel(null);
    }
    _allTabs.hideTab(_allocValuesTab);
    _allocValuesPanel.setModel(null);

    // Recomputed on each refresh so the text follows the latest cost results; it is null when
    // costs are off or cannot be read.
    _costPanel.setDescription(getCostDescription());
    if (getCA().withCost())
    {
      _allTabs.showTab(_costPanel);
    }
    else
    {
      _allTabs.hideTab(_costPanel);
    }

    // The superclass refresh runs last, after every tab has its model and visibility.
    super.copyToCtrl();
  }

  @Override
  public void trash()
  {
    // Each field is null-checked, so trash does nothing harmful if it is called before
    // createTabPanels has run.
    if (_qSojournPanel != null)
    {
      _qSojournPanel.setModel(null);
    }
    if (_wSojournPanel != null)
    {
      _wSojournPanel.setModel(null);
    }
    if (_lbdEqSojournPanel != null)
    {
      _lbdEqSojournPanel.setModel(null);
    }
    if (_fSojournPanel != null)
    {
      _fSojournPanel.setModel(null);
    }
    if (_qSynthesisPanel != null)
    {
      _qSynthesisPanel.setModel(null);
    }
    if (_availSynthesisPanel != null)
    {
      _availSynthesisPanel.setModel(null);
    }
    if (_wSynthesisPanel != null)
    {
      _wSynthesisPanel.setModel(null);
    }
    if (_lbdEqSynthesisPanel != null)
    {
      _lbdEqSynthesisPanel.setModel(null);
    }
    if (_fSynthesisPanel != null)
    {
      _fSynthesisPanel.setModel(null);
    }
    if (_rSynthesisPanel != null)
    {
      _rSynthesisPanel.setModel(null);
    }
    if (_probaPanel != null)
    {
      _probaPanel.setTableModel(null);
    }
    if (_allImportanceFactorsPanel != null)
    {
      _allImportanceFactorsPanel.setTableModel(null);
    }
    if (_cutsByOrder != null)
    {
      _cutsByOrder.setTableModel(null);
    }
    if (_minOrderByEvt != null)
    {
      _minOrderByEvt.setTableModel(null);
    }
    if (_cutsCompByOrder != null)
    {
      _cutsCompByOrder.setTableModel(null);
    }
    if (_cutsSysByOrder != null)
    {
      _cutsSysByOrder.setTableModel(null);
    }

    // The cut panels and the RAMS and alloc tables are released through their own trash methods
    // rather than by just clearing a model.
    if (_cuts != null)
    {
      _cuts.trash();
    }
    if (_cutsList != null)
    {
      _cutsList.trash();
    }
    if (_cutsComp != null)
    {
      _cutsComp.trash();
    }
    if (_cutsCompList != null)
    {
      _cutsCompList.trash();
    }
    if (_cutsSys != null)
    {
      _cutsSys.trash();
    }
    if (_cutsSysList != null)
    {
      _cutsSysList.trash();
    }

    if (_ramsValuesPanel != null)
    {
      _ramsValuesPanel.trash();
    }

    if (_allocValuesPanel != null)
    {
      _allocValuesPanel.trash();
    }

    if (_quantilesTab != null)
    {
      _quantilesTab.setTableModel(null);
    }

    // Superclass cleanup runs after this class has released its own panels.
    super.trash();
  }

  private String getCostDescription()
  {
    // Returns null without logging when costs are disabled. Otherwise it reads the last point of
    // the COST_ALL result for the Sum_of_Costs target and formats the total cost and the cost
    // divided by that point's time.
    BDDDefaultCaseAnalysis ca = getCA();

    if (!ca.withCost())
    {
      return null;
    }

    EngineComputeHelper helper = getDoc().getLogicalManager().getComputeHelper();

    try
    {
      // The literal 100 is passed as given to getCAResult.
      CATarget tgt = ca.getTarget(helper, "Sum_of_Costs");
      CAResult<CAPointTimeValue> result = ca.getCAResult(100, BDDComputeTypes.COST_ALL, tgt);

      // A missing result or last point is turned into a GrifException so that both cases go
      // through the single catch below: logged as SEVERE, then null.
      if (result == null)
      {
        throw new GrifException("No result found for Costs.");
      }

      CAPointTimeValue pt = result.getLast();

      if (pt == null)
      {
        throw new GrifException("No result found for Costs.");
      }

      // Example: a last point at time 8760 with value 43800 gives a total of 43800 and a rate of
      // 5. A time of zero gives Infinity or NaN from double division rather than an exception.
      double missionTime = pt.getTimeInDouble();
      double cost = pt.getValue();

      // The formatter comes from the case parameters, not from the DigitsFormater passed to
      // applyDigitsFormater, so the cost text can use a different format from the tables.
      DigitsFormater formatter = _ca.getParams().getFormater();

      return ResCvt.msgFormat("DLG_RESULT_COST_TOTAL_MF", formatter.format(cost), formatter.format(cost / missionTime));
    }
    catch (GrifException error)
    {
      // Any GrifException in this block, including one from getTarget or getCAResult, ends up
      // here, and the cost panel then gets a null description.
      Loggeur.log(Level.SEVERE, error.getMessage());

      return null;
    }
  }
}
