/*
 * Builds the Swing panel where the user chooses which document sections and which result charts go
 * into a Word export, and keeps it in step with the application's current document. The
 * constructor attaches to the current document (initDoc) before building the components
 * (doCreate), so early refreshes run while comboSelector is still null and only fill the helper
 * cache. Result-bank events, the farm combo and every showing of the panel all go through
 * resultChanged(CaseAnalysis). That method loads the case if needed, reuses a cached
 * WResultHelper, rebuilds the combo model and pushes data to resultDisplayerPanel. Charts are
 * toggled into resultSelection through the displayer's callbacks, and the selection is saved with
 * getStringFromData and restored from the config string.
 */
package Wind.Ui.Export;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Appl;
import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.CvtJTabbedPaneToolBar;

import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import Wind.Computation.WMocaCaseAnalysis;
import Wind.Export.Word.CmdExportToWordFile;
import Wind.Log.Location.WLogFarm;
import Wind.Ui.Component.GroupPanel;
import Wind.Ui.Component.RefreshUIBuilder;
import Wind.Ui.Component.Stylable;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.ResultDisplayerPanel;
import Wind.Ui.Computation.SectionListPanel;
import Wind.Ui.Computation.WResultBankTreePanel;
import Wind.Ui.Computation.WResultHelper;

import com.fasterxml.jackson.databind.JsonNode;
import com.formdev.flatlaf.FlatClientProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * La barre de sélection pour Export vers un document WORD
 */
public class WExportWordBar extends CvtJPanel implements Stylable, LanguageChangeListener, BankListenner, IBoxDialogEXPanel {
    private final Appl _appl;
    private Document _doc;
    private GroupPanel expandableResultBank;
    private WResultBankTreePanel resultBankPanel;
    private ResultDisplayerPanel resultDisplayerPanel;
    private List<JButton> resultPanelBtn;
    private SectionListPanel<WResultHelper, ChartConfig> resultSelection;
    private SectionListPanel<CmdExportToWordFile.DocSection, CmdExportToWordFile.DocItem> docSelection;
    /**
     * Data type handed to DataComboBoxModelLog to list the logicals offered in the farm selector.
     */
    private static final int SELECTOR_DATATYPE = 600;
    private CvtComboBox comboSelector;
    /**
     * Serialized chart selection; when neither null nor empty it is read back into resultSelection
     * at the end of doCreate.
     */
    private String config;
    /**
     * Collects the text-refresh actions of the buttons and of the form factory, so that refreshUI
     * can re-apply translated labels after a language change.
     */
    private final RefreshUIBuilder refreshUIBuilder = new RefreshUIBuilder();
    /**
     * Kept in a field so that onClosing removes the same listener instance that
     * registerDocListener added.
     */
    private ChangeListener docListener;

    public WExportWordBar(Appl appl, String config) {
        _appl = appl;
        _appl.addLggChgListener(this);
        this.config = config;
        initDoc();
        doCreate();
        addHierarchyListener(e -> {
            // Only the SHOWING_CHANGED bit while the panel is showing triggers a refresh, so the
            // combo and charts are rebuilt each time the bar becomes visible again and not on
            // other hierarchy changes.
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0L && isShowing()) {
                resultChanged();
            }
        });
    }

    @Override
    public String getStyle() {
        return "wcomputebar";
    }

    /**
     * Selected charts grouped by result helper, in the order kept by the selection panel's
     * LinkedHashMap.
     */
    public LinkedHashMap<WResultHelper, LinkedList<ChartConfig>> getChartsExport() {
        return resultSelection.getData();
    }

    @Override
    public void doCreate() {
        putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle());

        JPanel configPanel = new CvtJPanel();
        JPanel selectedPanel = new CvtJPanel();
        selectedPanel.setLayout(new BorderLayout());

        docSelection = new SectionListPanel<>(false, true, null, null);
        // A null item registers a bare section, so CALCULATION_SETTINGS is added before the items
        // and LAYOUT after them.
        docSelection.addItem(null, CmdExportToWordFile.DocSection.CALCULATION_SETTINGS);
        Arrays.stream(CmdExportToWordFile.DocItem.values()).forEach(
                item ->{
                    Integer dataType = item.getDataType();
                    // An item is offered when it has no data type, or when the document holds at
                    // least one logical of that data type; with no such logicals the item is left
                    // out.
                    if (dataType == null || !_doc.getLogicalManager().logicals(dataType).isEmpty())
                        docSelection.addItem(item, item.getSection());
                }
        );
        docSelection.addItem(null, CmdExportToWordFile.DocSection.LAYOUT);
        resultSelection = new SectionListPanel<>(
                true,
                false,
                this::resolveWresultHelper,
                // creation d'un copy du chartPanel
                (section, metadata) -> {
                    // Showing the section's case first lets resolveChartConfig rebuild the chart
                    // from a resultDisplayerPanel that already holds that case's data.
                    resultChanged(section.getCA());
                    return ChartConfig.resolveChartConfig(metadata, section, resultDisplayerPanel);
                });
        JPanel docPanel = createTitledPanel(ResCvt.getString("EXPORT_WORD_BOX_DOC_TITLE"), docSelection);
        JPanel resultPanel = createTitledPanel(ResCvt.getString("EXPORT_WORD_BOX_RESULT_TITLE"), resultSelection);

        CvtSplitPane selectionSplit = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT);
        selectionSplit.setResizeWeight(.5d);
        selectionSplit.setTopComponent(docPanel);
        selectionSplit.setBottomComponent(resultPanel);

        selectedPanel.add(selectionSplit, BorderLayout.CENTER);

        WLogModifierFactory factory = new WLogModifierFactory(configPanel);
        int y = 0;

        resultBankPanel = new WResultBankTreePanel(_appl, false);
        resultBankPanel.setPreferredSize(new Dimension(100, 120));
        expandableResultBank = factory.addWithGroup(resultBankPanel,
                "COMPUTE_RESULTS_TITLE",
                "COMPUTE_RESULTS_TITLE_TIP",
                false, true,
                new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0), false);

        comboSelector = new CvtComboBox<>();
        comboSelector.addUserActionListener(e -> resultChanged());

        factory.addWithLbl(configPanel,
                comboSelector,
                true,
                "RESULT_SELECTOR_TARGET",
                "RESULT_SELECTOR_TARGET_TOOLTIP",
                0,
                y++,
                1,
                1);

        CvtJTabbedPaneToolBar tabbedPane = new CvtJTabbedPaneToolBar();
        tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        tabbedPane.setTabPlacement(JTabbedPane.RIGHT);
        tabbedPane.putClientProperty(FlatClientProperties.TABBED_PANE_TAB_ALIGNMENT, FlatClientProperties.TABBED_PANE_ALIGN_LEADING);

        resultDisplayerPanel = new ResultDisplayerPanel(
                tabbedPane,
                _appl,
                wResultChartPanel -> {
                    // Toggle callback of a chart panel: the config is built from the panel, the
                    // selected farm (null when none) and both granularities, then removed if its
                    // case section already contains an equal config, otherwise added under that
                    // case.
                    WLogFarm farm = comboSelector.getSelectedItem() != null ?
                            (WLogFarm) comboSelector.getSelectedItem() : null;
                    ChartConfig chartConfig = new ChartConfig(wResultChartPanel, farm,
                            wResultChartPanel.getSelectGranularity(), wResultChartPanel.getTimeGranularity());
                    // check si le chartConfig existe déjà et le supprimer si oui sinon l'ajouter
                    LinkedList<ChartConfig> caSection = resultSelection.getData().get(chartConfig.getCa());
                    // le graphe existe
                    if (caSection != null && caSection.contains(chartConfig)) {
                        resultSelection.removeItem(chartConfig);
                    } else { // sinon on l'ajoute
                        resultSelection.addItem(chartConfig, chartConfig.getCa());
                    }
                },
                wResultChartPanel ->  {
                    // Tells the displayer whether a chart panel is already selected: it matches
                    // within the panel's case on chart type, time granularity and selected
                    // granularity, and the farm is not compared; a null panel or a case with no
                    // charts gives false.
                    if (wResultChartPanel != null) {
                        LinkedList<ChartConfig> CaCharts = resultSelection.getData().get(wResultChartPanel.getCa());
                        if (CaCharts != null)
                            for (ChartConfig chartConfig : CaCharts) {
                                if (chartConfig.getPanel() != null &&
                                        chartConfig.getPanel().getChartType().equals(wResultChartPanel.getChartType()) &&
                                        Objects.equals(chartConfig.getTimeIntervalEnum(), wResultChartPanel.getTimeGranularity()) &&
                                        Objects.equals(chartConfig.getSelectedGranularity(), wResultChartPanel.getSelectGranularity())
                                ) return true;
                            }
                    }
                    return false;
                }
                );

        resultPanelBtn = new ArrayList<>();

        // One toolbar button per ResultTab; clicking it asks resultDisplayerPanel to display that
        // tab.
        for (ResultDisplayerPanel.ResultTab tab : ResultDisplayerPanel.ResultTab.values()) {
            addResultPanelBtn(tab.getPanelKey(), tab.getIconKey(), tabbedPane,
                    () -> resultDisplayerPanel.displayResult(tab));
        }

        tabbedPane.setSelectedIndex(0);

        configPanel.add(tabbedPane, new GBC(0, y++).setWeight(100, 0).setInsets(0).setAnchor(GridBagConstraints.NORTHWEST));
        factory.addFiller(0, y, 1, 1);

        CvtSplitPane innerSplit = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        innerSplit.add(resultDisplayerPanel);
        innerSplit.add(selectedPanel);

        CvtSplitPane splitPane = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.add(configPanel);
        splitPane.add(innerSplit);

        setLayout(new BorderLayout());
        add(splitPane, BorderLayout.CENTER);

        // Registered only after the components exist, because a document change re-runs initDoc,
        // which can refresh the result display.
        registerDocListener();

        // Restored last, since resolving saved entries needs resultSelection, resultBankPanel and
        // resultDisplayerPanel to be built.
        if (config != null && !config.isEmpty())
            resultSelection.initDataFromString(config);

        refreshUIBuilder.refreshUI(factory.createRefreshUIFunction());
    }

    private void addResultPanelBtn(String resNamekey, String resIconKey,
                                   CvtJTabbedPaneToolBar parent,
                                   Runnable task
    ){
        // The button text is looked up again on each refreshUI through the callback registered
        // below, so it follows the current language.
        JButton button = new JButton(ResCvt.getString(resNamekey), ResIcon.getIcon(resIconKey));
        button.addActionListener(e-> task.run());
        refreshUIBuilder.refreshUI(() -> button.setText(ResCvt.getString(resNamekey)));
        resultPanelBtn.add(button);
        parent.addBtn(button, false);
    }

    @Override
    public void refreshUI() {
        refreshUIBuilder.refreshUI();
        resultDisplayerPanel.refreshUI();
        resultBankPanel.refreshUI();
    }

    private void registerDocListener() {
        // initDoc returns at once when the document is unchanged, so this listener only rebinds
        // when the document instance is replaced.
        docListener = e -> initDoc();
        _appl.getDoc().addChangeListener(docListener);
    }

    /**
     * The box is not shown again, so the document and result bank listeners are released. The
     * language listener stays, as the application offers no way to remove it.
     */
    @Override
    public void onClosing() {
        _appl.getDoc().removeChangeListener(docListener);
        if (_doc != null)
            _doc.getResultBank().removeListenner(this);
    }

    private void initDoc() {
        Document doc = _appl.getDocument();

        // Identity comparison: the same document instance keeps its listener and the helper cache.
        if (_doc == doc)
            return;
        if (_doc != null)
            unregisterDoc(_doc);
        _doc = doc;
        if (_doc != null)
            registerDoc(_doc);

        revalidate();
        repaint();
    }

    private void unregisterDoc(Document doc) {
        doc.getResultBank().removeListenner(this);
        // Helpers are built for one document, so the cache is emptied when switching away from it.
        _helpersForDoc.clear();
    }

    private void registerDoc(Document doc) {
        doc.getResultBank().addListenner(this);
        // Passing null as the old case shows the bank's currently displayed case right away.
        changeDefaultDisplayedCase(null, doc.getResultBank().getDisplayedCase());
        copyToCtrl();
    }

    @Override
    public void copyToCtrl() {
        repaint();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // With no document there is nothing to mark; otherwise the only effect is to flag the
        // document as modified.
        if (_doc == null)
            return;
        _doc.setModified(true);
    }

    @Override
    public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
        caSelectionChanged(newDisplayable);
    }

    @Override
    public void changeBankNode(BankNode ca) {
        // Identity test: only a change to the node currently shown in resultDisplayerPanel
        // triggers a refresh.
        if (resultDisplayerPanel != null && resultDisplayerPanel.getCA() == ca) {
            caSelectionChanged((CaseAnalysis) ca);
        }
    }

    private void caSelectionChanged(CaseAnalysis caToDispay) {
        resultChanged(caToDispay);
    }

    /**
     * One helper per case; an equal helper found here is reused in place of a fresh one, so the
     * same instance keeps serving as the key of the selection map.
     */
    private final Map<CaseAnalysis, WResultHelper> _helpersForDoc = new HashMap<>();

    private void resultChanged() {
        // Refreshes with whatever case the result bank currently displays.
        resultChanged(_doc.getResultBank().getDisplayedCase());
    }

    public WResultHelper resolveWresultHelper(JsonNode metadata) {
        // A missing or blank "caName" makes the predicate reject every case, and a case that is
        // not a WMocaCaseAnalysis also yields null, so the entry has no helper.
        String caName = metadata.has("caName") ? metadata.path("caName").asText() : null;
        CaseAnalysis ca = resultBankPanel.findCaseAnalysis(caseAnalysis -> {
            if (caName != null && !caName.isBlank())
                return caName.equals(caseAnalysis.getName());
            else
                return false;
        });
        if (ca instanceof WMocaCaseAnalysis wca) {
            WResultHelper helper = new WResultHelper(_doc, wca);
            WResultHelper oldHelper = _helpersForDoc.get(wca);
            // Same caching rule as in resultChanged: a new helper equal to the cached one is
            // dropped in favour of the cached instance; otherwise it replaces the cache entry.
            if (oldHelper != null && oldHelper.equals(helper)) {
                helper = oldHelper;
            } else {
                _helpersForDoc.put(wca, helper);
            }
            return helper;
        }
        return null;
    }

    public String getStringFromData() {
        return resultSelection.getStringFromData();
    }

    private void resultChanged(CaseAnalysis caToDispay) {
        // A panel that is not visible does no loading and no display work; the hierarchy listener
        // refreshes it when it is shown again.
        if (!isVisible())
            return;
        // An unloaded case is loaded first through a modal waiting box, so the helper below works
        // on loaded data.
        if (caToDispay != null && !caToDispay.isLoaded()) {
            LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(_doc, caToDispay);
            box.DoModal();
        }
        WResultHelper helper = null;
        if (caToDispay != null) {
            // The case is cast to WMocaCaseAnalysis to build its helper.
            helper = new WResultHelper(_doc, (WMocaCaseAnalysis) caToDispay);
            WResultHelper oldHelper = _helpersForDoc.get(caToDispay);
            if (oldHelper != null && oldHelper.equals(helper)) {
                helper = oldHelper;
            } else {
                _helpersForDoc.put(caToDispay, helper);
            }
        }

        ComboBoxModel<?> cboModel = null;
        if (helper != null) {
            try {
                Document computedDoc = helper.getComputedDoc();
                // The combo lists the logicals of the helper's computed document for
                // SELECTOR_DATATYPE; if this throws, the message is logged as a warning and the
                // combo falls back to an empty model.
                cboModel = new DataComboBoxModelLog(computedDoc.getLogicalManager(), SELECTOR_DATATYPE);
            } catch (Exception e) {
                Loggeur.log(Loggeur.WARNING, e.getMessage());
            }
        }
        if (cboModel == null)
            cboModel = new DefaultComboBoxModel<>();

        if (comboSelector != null) {
            // The model is swapped only when its contents differ, so the user's current selection
            // survives refreshes that bring the same farms.
            if (!comboBoxModelsAreEqual(comboSelector.getModel(), cboModel))
                comboSelector.setModel(cboModel);
            // With items present and nothing selected, the first entry is selected so that charts
            // get a farm to filter on.
            if (comboSelector.getItemCount() > 0 && comboSelector.getSelectedItem() == null)
                comboSelector.setSelectedIndexCvt(0);

            // Logs are filtered by the selected farm; with no helper both values are null and the
            // displayer receives empty data.
            List<Logical> filterdLogs = helper != null ? helper.getFilteredLogs((Logical) comboSelector.getSelectedItem()) : null;
            resultDisplayerPanel.fireDataChanged(helper, filterdLogs);
        }
    }

    /**
     * Two models are equal when they have the same size and Objects.equals holds at each index;
     * for example sizes 2 and 3 return false at once, and [A, B] against [A, C] fails at index 1.
     */
    public static boolean comboBoxModelsAreEqual(ComboBoxModel<?> cbm1, ComboBoxModel<?> cbm2) {
        if (cbm1.getSize() != cbm2.getSize()) {
            return false;
        }

        for (int i = 0; i < cbm1.getSize(); i++) {
            if (!Objects.equals(cbm1.getElementAt(i), cbm2.getElementAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Wraps a component under a bold title label padded 4 px vertically and 8 px horizontally.
     */
    private JPanel createTitledPanel(String title, JComponent content) {
        JPanel panel = new CvtJPanel(new BorderLayout());
        JLabel label = new JLabel(title);
        label.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        panel.add(label, BorderLayout.NORTH);
        panel.add(content, BorderLayout.CENTER);
        return panel;
    }
}
