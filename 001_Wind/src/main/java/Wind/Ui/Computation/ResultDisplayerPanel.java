/*
 * Shows one computation result view at a time inside a single container, chosen by a ResultTab
 * value, and caches each built view under that tab's panel key. fireDataChanged stores the new
 * result helper and filtered log list, empties the cache and replays a click on the toolbar's
 * selected button, so that button's action runs again against the new data. A view is built only
 * from the first filtered log and is then reused until the next accepted data change. If building
 * a view throws, the error is logged and a messages panel is shown in its place.
 */
package Wind.Ui.Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Logging.GRIFMessagesPanel;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtJTabbedPaneToolBar;

import Util.LanguageChangeListener;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Doc.WDoc;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WSelectActionResultPanel;
import Wind.Ui.Computation.ResultPanel.CompletionTasks.CompletionTaskResultPanel;
import Wind.Ui.Computation.ResultPanel.LostProduction.LostProductionResultPanel;
import Wind.Ui.Computation.ResultPanel.MaintenanceInterventions.MaintenanceInterventionResultPanel;
import Wind.Ui.Computation.ResultPanel.Production.ProductionResultPanel;
import Wind.Ui.Computation.ResultPanel.Vendors.VendorsResultPanel;
import Wind.Ui.Computation.ResultPanel.Vessels.VesselResultPanel;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

import lombok.Getter;

public class ResultDisplayerPanel
  extends CvtJPanel
  implements LanguageChangeListener {
  
  
  /**
   * Null until the first fireDataChanged; while null, getCA returns null and displayResult leaves
   * the container empty.
   */
  private WResultHelper _caHelper;
  private List<Logical> _filteredLogs;
  private Appl appl;
  /**
   * Cache of built views keyed by ResultTab panelKey, so switching back to a tab reuses its panel
   * instead of rebuilding it.
   */
  private final HashMap<String, WSelectActionResultPanel> panels = new HashMap<>();

  private final CvtJTabbedPaneToolBar resultTypeTabbedPane;
  private JPanel resultContainer;
  /**
   * Both lambdas are handed unchanged to every result panel constructor in displayResult.
   */
  private final Consumer<WResultChartPanel<?>> selectionAction;
  private final Predicate<WResultChartPanel<?>> selectPredicate;
  
  public ResultDisplayerPanel(CvtJTabbedPaneToolBar resultTypeTabbedPane,
                              Appl appl, 
                              final Consumer<WResultChartPanel<?>> selectionAction,
                              final Predicate<WResultChartPanel<?>> selectPredicate) {
    this.selectionAction = selectionAction;
    this.selectPredicate = selectPredicate;
    this.resultTypeTabbedPane = resultTypeTabbedPane;
    this.appl = appl;
    // Must run before any displayResult call, because resultContainer is created there.
    doCreate();
  }
  
  /*************************************************************************
   *                PUBLIC METHODS
   *************************************************************************/
  public CaseAnalysis getCA() {
    return _caHelper == null ? null : _caHelper.getCA();
  }
  
  public void fireDataChanged(WResultHelper caHelper,
                              List<Logical> filteredLogs) {
    // Returns early only when both the helper and the filtered log list equal the stored ones; a
    // different helper always replaces the stored one and empties the cache.
    if (_caHelper != null && _caHelper.equals(caHelper)) {
      if (_filteredLogs != null && _filteredLogs.equals(filteredLogs)) {
        return;
      }
    }
    else {
      _caHelper = caHelper;
      panels.clear();
    }
    this._filteredLogs = filteredLogs;
    // Also cleared when only the logs changed, since cached views were built from the previous
    // first log.
    panels.clear();
    // Assumes the selected toolbar entry is a JButton; doClick(0) fires its action with no press
    // delay and so re-runs the current tab's display.
    JButton selectedTab = (JButton) resultTypeTabbedPane.getButtonAt(resultTypeTabbedPane.getSelectedIndex());
    selectedTab.doClick(0);
    
  }
  
  
  /*************************************************************************
   *                 PRIVATE METHODS
   *************************************************************************/
  private void doCreate() {
    resultContainer = new CvtJPanel();
    resultContainer.setName("Wind.Ui.Computation." + "resultContainer");
    setBackground(UIManager.getColor("Background2"));
    add(
      resultContainer,
      new GBC(0, 0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setWeight(100, 100).setInsets(5));
  }
  
  
  /**
   * Switches to the chart type's tab, then reads the container's first child; returns null when
   * nothing is shown (no data) or when the error messages panel is shown instead of a result view.
   */
  public WResultChartPanel<?> getChartPanel(ChartConfig.ChartType result) {
    displayResult(result.getResultTab());
    Component resultC = resultContainer.getComponentCount() == 0 ? null : resultContainer.getComponent(0);
    if (resultC instanceof WSelectActionResultPanel wSelectActionResultPanel){
      return wSelectActionResultPanel.getResultPanel(result);
    }
    else {
      return null;
    }
  }
  
  
  //--------------DISPLAY RESULT PART----------------
  // ResultTab, determine the type of result to display
  public enum ResultTab {
    /**
     * The first value is the panelKey used as the cache key in panels; the second is kept as
     * iconKey.
     */
    PRODUCTION("RESULT_PRODUCTION", "PRODUCTION"),
    LOST_PRODUCTION("RESULT_LOST_PRODUCTION", "LOST_PRODUCTION"),
    COMPLETION_OF_TASKS("RESULT_COMPLETION_OF_TASKS", "COMPLETION_OF_TASKS"),
    MAINTENANCE_INTERVENTION("RESULT_MAINTENANCE_INTERVENTIONS", "MAINTENANCE_INTERVENTIONS"),
    VENDORS("RESULT_VENDORS", "VENDORS"),
    VESSELS("RESULT_VESSELS", "VESSELS");
    
    @Getter
    private final String panelKey;
    @Getter
    private final String iconKey;
    
    ResultTab(String key, String icon) {
      this.panelKey = key;
      this.iconKey = icon;
    }
    
    public void displayResult(ResultDisplayerPanel resultDisplayerPanel) {
      resultDisplayerPanel.displayResult(this);
    }
    
  }
  
  /**
   * Each case passes a factory that builds that tab's panel from one log, plus the tab's key for
   * the cache lookup.
   */
  public WSelectActionResultPanel displayResult(ResultTab selectedTab) {
    WSelectActionResultPanel panel;
    switch (selectedTab) {
      case PRODUCTION ->
        panel = displayResult(log -> new ProductionResultPanel(_caHelper, log, (WDoc) appl.getDocument(), selectionAction, selectPredicate), selectedTab.getPanelKey());
      case LOST_PRODUCTION -> panel =
        displayResult(log -> new LostProductionResultPanel(_caHelper, log, (WDoc) appl.getDocument(), selectionAction, selectPredicate),
                      selectedTab.getPanelKey());
      case COMPLETION_OF_TASKS -> panel =
        displayResult(log -> new CompletionTaskResultPanel(_caHelper, log, (WDoc) appl.getDocument(), selectionAction, selectPredicate),
                      selectedTab.getPanelKey());
      case MAINTENANCE_INTERVENTION -> panel = displayResult(log -> new MaintenanceInterventionResultPanel(_caHelper,
                                                                                                           log,
                                                                                                           (WDoc) appl.getDocument(),
                                                                                                           selectionAction,
                                                                                                           selectPredicate),
                                                             selectedTab.getPanelKey());
      case VENDORS ->
        panel = displayResult(log -> new VendorsResultPanel(_caHelper, log, (WDoc) appl.getDocument(), selectionAction, selectPredicate), selectedTab.getPanelKey());
      case VESSELS -> panel =
        displayResult(log -> new VesselResultPanel(_caHelper, log, (WDoc) appl.getDocument(), selectionAction, selectPredicate),
                      selectedTab.getPanelKey());
      default -> panel = null;
    }
    return panel;
  }
  
  // Create a panel that will display the result
  // Display it in the container panel
  @SuppressWarnings("UnusedReturnValue")
  public WSelectActionResultPanel displayResult(Function<Logical, WSelectActionResultPanel> createPanelFunction, String key) {
    // Runs before the data check, so with no helper or no logs the container ends up empty.
    resultContainer.removeAll(); // remove the previous panel if any
    
    WSelectActionResultPanel panel = null;
    // Only the first filtered log reaches the factory; for logs [A, B] the panel is built from A
    // alone.
    if (_caHelper != null && _filteredLogs != null && !_filteredLogs.isEmpty()) {
      try {
        Logical errorLog = _filteredLogs.get(0);
        // A cached panel for this key skips the factory, so its constructor runs once per data
        // change.
        panel = panels.get(key);
        if (panel == null) {
          panel = createPanelFunction.apply(errorLog);
          panels.put(key, panel);
        }
        resultContainer.add(panel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setWeight(100, 100));
      }
      catch (Exception e) {
        Loggeur.log(e);
        GRIFMessagesPanel errorMessagesPanel = new GRIFMessagesPanel();
        errorMessagesPanel.doCreate();
        GRIFMessages messages = new GRIFMessages();
        messages.addException(e);
        errorMessagesPanel.setMessages(messages);
        errorMessagesPanel.copyToCtrl();
        resultContainer.add(errorMessagesPanel);
      }
    }
    // Needed because children were swapped on an already visible container; without it the old
    // view can stay painted.
    resultContainer.revalidate();
    resultContainer.repaint();
    return panel;
  }
  
  @Override
  public void refreshUI() {
    //refresh sub components
    Arrays.stream(resultContainer.getComponents()).filter(LanguageChangeListener.class::isInstance).forEach(component -> {
      LanguageChangeListener languageChangeListener = (LanguageChangeListener) component;
      languageChangeListener.refreshUI();
    });
    resultTypeTabbedPane.refreshUI();
  }
}
