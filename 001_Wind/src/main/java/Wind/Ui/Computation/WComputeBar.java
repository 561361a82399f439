/*
 * Builds a Swing side panel that edits the attached document's simulation options, launches the
 * computation and shows the results of the case selected in the result bank. Option values move
 * from the document into the controls through copyToCtrl when a document is attached. Before a
 * compute starts, copyFromCtrl writes them back. A change listener on the application follows
 * document switches and moves the option and result-bank listeners from the old document to the
 * new one. Result display runs through resultChanged, which loads the case, caches one helper per
 * case, fills the target combo and passes the filtered logicals to the displayer.
 */
package Wind.Ui.Computation;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.CvtJTabbedPaneToolBar;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import Wind.Computation.WCmdComputeMoca;
import Wind.Computation.WMocaCaseAnalysis;
import Wind.Doc.WDoc;
import Wind.Ui.Component.GroupPanel;
import Wind.Ui.Component.RefreshUIBuilder;
import Wind.Ui.Component.Stylable;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.ObservationPeriodPanel;

import com.formdev.flatlaf.FlatClientProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens for language changes, result-bank events and option changes of the attached document.
 * Construction builds the whole UI at once and calls _appl.getFrame() to register the inner split
 * pane.
 */
public class WComputeBar extends CvtJPanel implements Stylable, LanguageChangeListener, BankListenner, OptionsToolsListener {

	private final Appl _appl;
	/**
	 * Document currently wired to the controls. It stays null until the first change event from
	 * the application reaches registerDocListener's handler.
	 */
	private Document _doc;

	private CvtJTextField nbRuns;
	private ObservationPeriodPanel observationPeriodPanel;
	private JToggleButton localBtn;
	private WComputeLocalPanel computeOptPanelLocal;
	private JToggleButton hpcBtn;
	private WComputeHpcPanel computeOptPanelHPC;

	private CvtSplitPane splitPane;

	private GroupPanel expandableComputeManager;
	private GroupPanel expandableResultBank;

	private WResultBankTreePanel resultBankPanel;

	private ResultDisplayerPanel resultDisplayerPanel;

	private List<JButton> resultPanelBtn;

	/**
	 * Data type passed to DataComboBoxModelLog when the target combo is filled from the computed
	 * document's logicals.
	 */
	private static final int SELECTOR_DATATYPE = 600;
	private CvtComboBox comboSelector;

	/**
	 * Collects the relabel callbacks registered during doCreate. refreshUI replays them all after
	 * a language change.
	 */
	private final RefreshUIBuilder refreshUIBuilder = new RefreshUIBuilder();

	/**
	 * Besides result-bank events, the hierarchy listener recomputes the displayed result each time
	 * the panel becomes showing.
	 */
	public WComputeBar(Appl appl) {
		_appl = appl;
		_appl.addLggChgListener(this);
		doCreate();
		addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
				if (isShowing()) {
					resultChanged();
				}
			}
		});
	}

	@Override
	public String getStyle() {
		return "wcomputebar";
	}

	/**
	 * Stacks the configuration column top to bottom with the row counter y: observation period,
	 * run count, mode toggles with their option panels, advanced button, compute button, result
	 * bank, target combo and result tab bar. The result displayer is added to the split before the
	 * configuration column.
	 */
	public void doCreate() {
		putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle());

		JPanel configPanel = new CvtJPanel();
		WLogModifierFactory factory = new WLogModifierFactory(configPanel);

		// observation period
		observationPeriodPanel = new ObservationPeriodPanel();
		observationPeriodPanel.doCreate();

		// nb runs
		nbRuns = new CvtJTextField();
		// Each edit of the run count re-estimates the duration in the local panel. The listener
		// reads computeOptPanelLocal, which is assigned further down, before any user edit can
		// fire it.
		nbRuns.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				computeOptPanelLocal.updateDurationEstimation();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				computeOptPanelLocal.updateDurationEstimation();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				computeOptPanelLocal.updateDurationEstimation();
			}
		});

		// Each row takes y and increments it, so a new row is inserted by placing it in order with
		// another y++.
		int y = 0;

		configPanel.add(observationPeriodPanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(0));

		factory.addWithLbl(configPanel, nbRuns, true, "COMPUTE_NB_HIST", "COMPUTE_NB_HIST_TOOLTIP", 0, y++, 1, 1);

		// Local starts selected. The ButtonGroup keeps exactly one toggle selected, and both
		// toggles call refreshComputeMode to swap the option panels.
		localBtn = new JToggleButton(ResCvt.getString("COMPUTE_MODE_LOCAL"), true);
		localBtn.putClientProperty(FlatClientProperties.STYLE_CLASS, "multi");
		localBtn.addActionListener(e -> refreshComputeMode());
		hpcBtn = new JToggleButton(ResCvt.getString("COMPUTE_MODE_HPC"), false);
		hpcBtn.putClientProperty(FlatClientProperties.STYLE_CLASS, "multi");
		hpcBtn.addActionListener(e -> refreshComputeMode());
		ButtonGroup grp = new ButtonGroup();
		grp.add(localBtn);
		grp.add(hpcBtn);

		JLabel computeModelbl = new JLabel(ResCvt.getString("COMPUTE_MODE"));

		computeOptPanelLocal = createComputeOptPanelLocal();
		computeOptPanelHPC = createComputeOptPanelHPC();

		JPanel mc = new CvtJPanel();
		mc.add(computeModelbl, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0));

		JPanel mcBtn = new CvtJPanel();
		mcBtn.add(localBtn, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(100.0, 0.0).setAnchor(GridBagConstraints.EAST));
		mcBtn.add(hpcBtn, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(100.0, 0.0).setAnchor(GridBagConstraints.WEST));
		mc.add(mcBtn, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));

		// Both option panels share this grid cell. refreshComputeMode shows only the one that
		// matches the selected toggle.
		mc.add(computeOptPanelLocal, new GBC(0, 1, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		mc.add(computeOptPanelHPC, new GBC(0, 1, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));

		configPanel.add(mc, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2));

		refreshUIBuilder.refreshUI(() -> {
			computeModelbl.setText(ResCvt.getString("COMPUTE_MODE"));
			localBtn.setText(ResCvt.getString("COMPUTE_MODE_LOCAL"));
			hpcBtn.setText(ResCvt.getString("COMPUTE_MODE_HPC"));
		});

		JButton configBtn = new JButton(ResCvt.getString("COMPUTE_MODE_CONFIG"));
		configBtn.addActionListener(e -> {
			// The dialog receives a supplier instead of an options object, so it reads the options
			// of whichever document is attached when it asks.
			WComputeAdvancedOptionPanel advPanel = new WComputeAdvancedOptionPanel(() -> _doc.getDocOptions());
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(configBtn, advPanel);
			box.DoModal();
		});
		configBtn.putClientProperty(FlatClientProperties.STYLE_CLASS, "secondary");
		refreshUIBuilder.refreshUI(() -> configBtn.setText(ResCvt.getString("COMPUTE_MODE_CONFIG")));
		configPanel.add(configBtn, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2));

		JButton computeBtn = new JButton(ResCvt.getString("COMPUTE_ACTION"));
		// Controls are written into the document options first. If validation fails, for example
		// on an invalid run count, the messages are shown and no computation starts.
		computeBtn.addActionListener(e -> {

			try {
				copyFromCtrl();
			} catch (DialogException ex) {
				GRIFMessagesBox.showMessages(this, ex);
				return;
			}

			computeActionBtn();
		});
		computeBtn.putClientProperty(FlatClientProperties.STYLE_CLASS, "primary");
		refreshUIBuilder.refreshUI(() -> computeBtn.setText(ResCvt.getString("COMPUTE_ACTION")));
		configPanel.add(computeBtn, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2));

		resultBankPanel = new WResultBankTreePanel(_appl, true);
		resultBankPanel.setMinimumSize(new Dimension(100, 50));
		resultBankPanel.setPreferredSize(new Dimension(100, 100));

		expandableResultBank = factory.addWithGroup(resultBankPanel, "COMPUTE_RESULTS_TITLE", "COMPUTE_RESULTS_TITLE_TIP", true, true, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0), true);

		comboSelector = new CvtComboBox<>();
		// A user choice of target recomputes the filtered logicals shown for the current case.
		comboSelector.addUserActionListener(e -> resultChanged());
		factory.addWithLbl(configPanel, comboSelector, true, "RESULT_SELECTOR_TARGET", "RESULT_SELECTOR_TARGET_TOOLTIP", 0, y++, 1, 1);

		CvtJTabbedPaneToolBar tabbedPane = new CvtJTabbedPaneToolBar();
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.setTabPlacement(JTabbedPane.RIGHT);
		tabbedPane.putClientProperty(FlatClientProperties.TABBED_PANE_TAB_ALIGNMENT, FlatClientProperties.TABBED_PANE_ALIGN_LEADING);

		resultDisplayerPanel = new ResultDisplayerPanel(tabbedPane, _appl, null, null);

		resultPanelBtn = new ArrayList<>();
		// Adds one tab button per ResultTab value in enum order. Each button asks the displayer to
		// show its tab, and the tab at index 0 is selected at the start.
		for (ResultDisplayerPanel.ResultTab tab : ResultDisplayerPanel.ResultTab.values()) {
			addResultPanelBtn(tab.getPanelKey(), tab.getIconKey(), tabbedPane, () -> {
				resultDisplayerPanel.displayResult(tab);
			});
		}
		tabbedPane.setSelectedIndex(0);
		configPanel.add(tabbedPane, new GBC(0, y++).setFill(GridBagConstraints.VERTICAL).setWeight(100.0, 100.0).setInsets(0).setAnchor(18));

		splitPane = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.add(resultDisplayerPanel);
		splitPane.add(configPanel);

		_appl.getFrame().addAvailablePanel("windComputeBar_inner_split", splitPane);

		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);

		// Runs after every control exists, because the document handlers call copyToCtrl and
		// resultChanged, which touch all of them.
		registerDocListener();

		refreshUIBuilder.refreshUI(factory.createRefreshUIFunction());
	}

	/**
	 * The label is resolved from its resource key now and again on each language refresh. The icon
	 * is set only once.
	 */
	private void addResultPanelBtn(String resNamekey, String resIconKey, CvtJTabbedPaneToolBar parent, Runnable task) {
		JButton button = new JButton(ResCvt.getString(resNamekey), ResIcon.getIcon(resIconKey));
		button.addActionListener(e -> {
			task.run();
		});
		refreshUIBuilder.refreshUI(() -> {
			button.setText(ResCvt.getString(resNamekey));
		});
		resultPanelBtn.add(button);
		parent.addBtn(button, false);
	}

	/**
	 * Replays this panel's own relabel callbacks, then delegates to each child panel.
	 */
	@Override
	public void refreshUI() {
		refreshUIBuilder.refreshUI();
		resultDisplayerPanel.refreshUI();
		resultBankPanel.refreshUI();
		computeOptPanelHPC.refreshUI();
		computeOptPanelLocal.refreshUI();
		observationPeriodPanel.refreshUI();
	}

	/**
	 * Runs after copyFromCtrl. The options change is applied as a document command, and the
	 * compute cache is invalidated so earlier results are not reused. A ComputeType of "Default"
	 * runs WCmdComputeMoca locally with options taken from the document. Any other value fires the
	 * plugin's compute action, and nothing happens when the plugin or the action is absent.
	 */
	private void computeActionBtn() {
		OptionsTools opts = _doc.getDocOptions();
		CmdChgOptionDoc cmdOpt = new CmdChgOptionDoc(_doc, opts);
		cmdOpt.firstdo();
		((WDoc) _doc).invalideComputeCache();
		
		// copyFromCtrl writes "Default" for local mode and "HPC" otherwise. A missing property
		// also counts as local.
		String computeType = opts.getOrDefault("Moca", "ComputeType", "Default");
		boolean local = "Default".equals(computeType);
		if (local) {
			WCmdComputeMoca cmdComputeMoca = new WCmdComputeMoca(_doc);
			cmdComputeMoca.setUpdateOptionsFromDoc(true);
			cmdComputeMoca.firstdo();
		} else {
			ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-hpc-moca");
			if (plugin != null) {
				GrifPluginAction actionDefine = plugin.getAction("grif.hpc.moca.compute");
				if (actionDefine != null) {
					actionDefine.actionPerformed(new ActionEvent(this, 0, "OK"));
				}
			}
		}
		
	}

	/**
	 * On each application document change, the listeners move from the old document to the new
	 * one, so this panel follows at most one document. An event that leaves the same document
	 * attached returns early.
	 */
	private void registerDocListener() {
		_appl.getDoc().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				Document doc = _appl.getDocument();
				if (_doc == doc) {
					return;
				}

				if (_doc != null) {
					unregisterDoc(_doc);
				}

				_doc = doc;
				if (_doc != null) {
					registerDoc(_doc);
				}

				revalidate();
				repaint();
			}

		});
	}

	/**
	 * The helper cache is keyed by the old document's cases, so it is emptied on a switch.
	 */
	private void unregisterDoc(Document doc) {
		doc.getDocOptions().removeOptionsToolsListener(this);
		doc.getResultBank().removeListenner(this);
		_helpersForDoc.clear();
	}

	/**
	 * The new document's displayed case is shown before its option values are loaded into the
	 * controls.
	 */
	private void registerDoc(Document doc) {
		doc.getDocOptions().addOptionsToolsListener(this);
		doc.getResultBank().addListenner(this);
		changeDefaultDisplayedCase(null, doc.getResultBank().getDisplayedCase());

		copyToCtrl();
	}

	/**
	 * Needs an attached document. Example: with ComputeType absent, the default "Default" selects
	 * Local, the HPC panel is not refreshed, and refreshComputeMode leaves only the local panel
	 * visible. The local panel always receives its values.
	 */
	public void copyToCtrl() {
		OptionsToolsInterface opts = _doc.getDocOptions();
		nbRuns.setText("" + opts.getLongProperty("Moca", "NbrHistory"));

		observationPeriodPanel.setDoc(_doc);
		observationPeriodPanel.copyToCtrl();

		String computeType = opts.getOrDefault("Moca", "ComputeType", "Default");
		boolean local = "Default".equals(computeType);
		localBtn.setSelected(local);
		hpcBtn.setSelected(!local);
		if (!local) {
			computeOptPanelHPC.copyToCtrl();
		}
		computeOptPanelLocal.copyToCtrl();
		
		refreshComputeMode();
	}

	/**
	 * Returns quietly when no document is attached. It writes NbrHistory, ComputeType ("Default"
	 * or "HPC") and an empty ComputeTypes, then lets only the selected mode panel store its
	 * values. A DialogException stops it before the document is marked modified.
	 */
	public void copyFromCtrl() throws DialogException {
		if (_doc == null) {
			return;
		}
		if (expandableComputeManager != null) {
			expandableComputeManager.setExpand(true);
		}
		OptionsTools opts = _doc.getDocOptions();

		observationPeriodPanel.copyFromCtrl();

		Long nbHist = nbRuns.getLong(Interval.POSITIV_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
		opts.setProperty("Moca", "NbrHistory", nbHist);
		boolean local = localBtn.isSelected();
		opts.setProperty("Moca", "ComputeType", local ? "Default" : "HPC");
		opts.setProperty("Moca", "ComputeTypes", "");

		if (!local) {
			computeOptPanelHPC.copyFromCtrl();
		} else {
			computeOptPanelLocal.copyFromCtrl();
		}

		_doc.setModified(true);
	}

	@Override
	public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
		caSelectionChanged(newDisplayable);
	}

	/**
	 * Reacts only when the changed node is the case the displayer is showing. The cast treats that
	 * node as a CaseAnalysis.
	 */
	@Override
	public void changeBankNode(BankNode ca) {
		if (resultDisplayerPanel != null && resultDisplayerPanel.getCA() == ca) {
			caSelectionChanged((CaseAnalysis) ca);
		}
	}

	private void caSelectionChanged(CaseAnalysis caToDispay) {
		updateButtons(caToDispay);
		resultChanged(caToDispay);
	}

	/**
	 * One helper per case of the attached document. A freshly built helper replaces the cached one
	 * only when the two are not equal.
	 */
	private Map<CaseAnalysis, WResultHelper> _helpersForDoc = new HashMap<>();

	/**
	 * Uses the result bank's displayed case, or null when no document is attached.
	 */
	private void resultChanged() {
		resultChanged(_doc != null ? _doc.getResultBank().getDisplayedCase() : null);
	}

	/**
	 * Does nothing while the panel is hidden. A case that is not loaded is first loaded behind a
	 * modal wait box. A null case gives a null helper, an empty combo and a null log list for the
	 * displayer.
	 */
	private void resultChanged(CaseAnalysis caToDispay) {
		if (!isVisible()) {
			return;
		}
		if (caToDispay != null && !caToDispay.isLoaded()) {
			LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(_doc, caToDispay);
			box.DoModal();
		}

		WResultHelper helper = null;
		if (caToDispay != null) {
			// A helper is rebuilt on every call, but an equal cached helper is kept, so its
			// earlier state is reused.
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
				cboModel = new DataComboBoxModelLog(computedDoc.getLogicalManager(), SELECTOR_DATATYPE);
			} catch (Exception e) {
				Loggeur.log(Loggeur.WARNING, e.getMessage());
			}
		}
		if (cboModel == null) {
			cboModel = new DefaultComboBoxModel<>();
		}
		// The model is swapped only when its contents differ, so the user's chosen target survives
		// a refresh with the same logicals.
		if (comboSelector == null || !comboBoxModelsAreEqual(comboSelector.getModel(), cboModel)) {
			comboSelector.setModel(cboModel);
		}

		// When items exist but none is selected, the first item becomes the target.
		if (comboSelector.getItemCount() > 0 && comboSelector.getSelectedItem() == null) {
			comboSelector.setSelectedIndexCvt(0);
		}

		List<Logical> filterdLogs = (helper != null) ? helper.getFilteredLogs((Logical) comboSelector.getSelectedItem()) : null;

		resultDisplayerPanel.fireDataChanged(helper, filterdLogs);
	}

	/**
	 * Compares sizes first, then each element with Objects.equals. Two empty models are equal, and
	 * sizes 2 and 3 give false at once.
	 */
	public static boolean comboBoxModelsAreEqual(ComboBoxModel<?> cbm1, ComboBoxModel<?> cbm2) {
		if (cbm1.getSize() != cbm2.getSize()) {
			return false;
		}
		for (int i = 0; i < cbm1.getSize(); i++) {
			if (!Objects.equals(cbm1.getElementAt(i), cbm2.getElementAt(i))) { // TODO conversion en chaine
				return false;
			}
		}
		return true;
	}

	private void updateButtons(CaseAnalysis ca) {}

	protected WComputeLocalPanel createComputeOptPanelLocal() {
		// Both suppliers are read at call time, so the panel always sees the attached document and
		// the current run-count text.
		WComputeLocalPanel panel = new WComputeLocalPanel(() -> _doc.getDocOptions(), () -> {
			try {
				return nbRuns.getLong();
			} catch (DialogException e) {
				// invalid run count: no estimation
				return 0L;
			}
		});
		panel.doCreate();
		return panel;
	}

	protected WComputeHpcPanel createComputeOptPanelHPC() {
		WComputeHpcPanel panel = new WComputeHpcPanel();
		panel.doCreate();
		return panel;
	}

	/**
	 * Each click on either toggle lands here. Selecting HPC also queues a fresh test of the HPC
	 * state.
	 */
	private void refreshComputeMode() {
		boolean local = localBtn.isSelected();
		computeOptPanelLocal.setVisible(local);
		computeOptPanelHPC.setVisible(!local);
		if (!local) {
			computeOptPanelHPC.refreshHPCState();
		}
		repaint();
	}

	/**
	 * Only a change to Moca/ComputeTimes reloads the observation period controls. Other option
	 * changes are ignored here.
	 */
	@Override
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
		if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Moca", "ComputeTimes")) {
			observationPeriodPanel.copyToCtrl();
			observationPeriodPanel.repaint();
		}
	}
}
