package SIL.Ihm.SArch;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import SIL.Cmd.SCmdBDDVarsRemove;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Ihm.SPanelForBDDVariable;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.combo.CvtComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panel of the configuration of an element made of sons (a part, a channel, a group of actuators):
 * the number of sons, their vote (KooN), the common causes between them (beta factor), the
 * unique function, and, for a part, the part of another function it may be. The sons have their
 * panels in tabs.
 */
public abstract class SVarWithSonConfigPanel extends SPanelForBDDVariable {

	private static final long serialVersionUID = 1L;

	/** The part the element belongs to. */
	protected final SPart.PartID partID;
	/** Lines of the configuration, above the tabs of the sons. */
	protected CvtJPanel topPanel;
	protected CvtJLabel nbVarLbl;
	/** Number of sons: the index plus one. */
	protected CvtComboBox<String> nbVarCombo;
	protected CvtJLabel cfgKooNLbl;
	/** Vote of the sons: the index plus one is K. */
	protected CvtComboBox<String> cfgKooNCombo;
	protected CvtJPanel ccfFullPanel;
	protected JCheckBox activateCCF;
	/** Beta factor of the common causes and its description. */
	protected CvtJPanel insideActivate;
	protected CvtJTextField betaField;
	protected JCheckBox uniqueFunction;
	protected JTabbedPane tabs;
	/** True while the panel shows the element: the changes of the controls are not commands then. */
	protected boolean _refreshing;

	private final String _nbKey;
	private final String _cfgKey;
	private final String _ccfKey;
	private final String _ccfTipKey;
	private final ExistingPartPanel _existingPanel;
	private JLabel _betaLbl;

	/**
	 * @param nbKey label of the number of sons
	 * @param cfgKey label of the vote
	 * @param ccfKey label of the common causes
	 * @param ccfTipKey tool tip of the common causes
	 * @param existingPanel choice of an element of another function, or null
	 */
	protected SVarWithSonConfigPanel(Appl appl, SPart.PartID partID, String nbKey, String cfgKey, String ccfKey, String ccfTipKey,
			ExistingPartPanel existingPanel) {
		super(appl);
		this.partID = partID;
		_nbKey = nbKey;
		_cfgKey = cfgKey;
		_ccfKey = ccfKey;
		_ccfTipKey = ccfTipKey;
		_existingPanel = existingPanel;
		build();
	}

	/** A panel whose lines of number and vote are made by the subclass. */
	protected SVarWithSonConfigPanel(Appl appl, SPart.PartID partID, String ccfKey, String ccfTipKey) {
		this(appl, partID, null, null, ccfKey, ccfTipKey, null);
	}

	private void build() {
		setLayout(new BorderLayout());
		topPanel = new CvtJPanel();
		topPanel.add(createNumberOfLine(), new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0));
		topPanel.add(createConfigLine(), new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		topPanel.add(createCCFLine(), new GBC(0, 3).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0)
				.setInsets(2, 0, 2, 0));
		uniqueFunction = new JCheckBox(ResSIL.getString("DLG_ARCH_CFG_UNIQUE_FUNCTION"));
		uniqueFunction.setToolTipText(ResSIL.getString("DLG_ARCH_CFG_UNIQUE_FUNCTION_TOOLTIP"));
		uniqueFunction.addActionListener(e -> chgProperty(SLogWithSons.PROP_UNIQUE_FUNCTION, new CvtBool(uniqueFunction.isSelected())));
		topPanel.add(uniqueFunction, new GBC(0, 4).setAnchor(GridBagConstraints.WEST).setInsets(2));
		if (_existingPanel != null) {
			topPanel.add(_existingPanel, new GBC(0, 5).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		}
		add(topPanel, BorderLayout.NORTH);
		tabs = new JTabbedPane();
		add(tabs, BorderLayout.CENTER);
	}

	/** Maximum number of sons. */
	protected abstract int getMaxSonsNumber();

	/** Creates the son at the index (the commands made are added to cmds, done), returns it. */
	protected abstract LogSILBDDVariable createSon(CmdArray cmds, int idx);

	/** Line of the number of sons. */
	protected JPanel createNumberOfLine() {
		nbVarLbl = new CvtJLabel(ResSIL.getString(_nbKey));
		nbVarCombo = new CvtComboBox<>();
		nbVarCombo.setPreferredSize(new Dimension(50, 20));
		nbVarCombo.addUserActionListener(e -> chNbSons());
		CvtJPanel line = new CvtJPanel();
		line.add(nbVarLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
		line.add(nbVarCombo, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setInsets(2).setWeight(100, 0));
		return line;
	}

	/** Line of the vote of the sons. */
	protected JPanel createConfigLine() {
		cfgKooNLbl = new CvtJLabel(ResSIL.getString(_cfgKey));
		cfgKooNCombo = new CvtComboBox<>();
		cfgKooNCombo.setPreferredSize(new Dimension(80, 20));
		cfgKooNCombo.addUserActionListener(e -> chConfigK());
		CvtJPanel line = new CvtJPanel();
		line.add(cfgKooNLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
		line.add(cfgKooNCombo, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
		// keeps the line on the left
		line.add(new JLabel(), new GBC(10, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
		return line;
	}

	/** Line of the common causes: a box to check, the beta factor and its description. */
	protected JPanel createCCFLine() {
		ccfFullPanel = new CvtJPanel(new ToggleBorderLayout());
		activateCCF = new JCheckBox(ResSIL.getString(_ccfKey));
		activateCCF.setToolTipText(ResSIL.getString(_ccfTipKey));
		activateCCF.addActionListener(e -> chgProperty(SLogWithSons.PROP_CCF_ACTIVATE, new CvtBool(activateCCF.isSelected())));
		insideActivate = new CvtJPanel();
		_betaLbl = new JLabel(ResSIL.getString("DLG_ARCH_CFG_BETA"));
		betaField = new CvtJTextField(6);
		betaField.addFocusListener(new CvtFocusAdapter() {
			@Override
			public void focusReallyLost(FocusEvent e) {
				chgProperty(SLogWithSons.PROP_BETA, new FormatLogicals(betaField.getText()));
			}
		});
		insideActivate.add(_betaLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
		insideActivate.add(betaField, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
		insideActivate.add(new JLabel(), new GBC(2, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
		JComponent desc = createInsideCCFLineDescPanel();
		if (desc != null) {
			insideActivate.add(desc, new GBC(0, 1, 3, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		}
		ToggleBorderLayout.configureEX(ccfFullPanel, activateCCF, insideActivate, 0, e -> refreshCCFEnableState());
		return ccfFullPanel;
	}

	/** Description under the beta factor, none by default. */
	protected JComponent createInsideCCFLineDescPanel() {
		return null;
	}

	/** The sons of the element (the ones with a tab). */
	protected List<LogSILBDDVariable> getSonsList() {
		List<LogSILBDDVariable> res = new ArrayList<>();
		if (_currentVar instanceof SLogWithSons withSons) {
			res.addAll(withSons.getSons(false));
		}
		return res;
	}

	/** Number of sons of the element. */
	protected int getSonsCount() {
		return _currentVar instanceof SLogWithSons withSons ? withSons.getSons(false).size() : 0;
	}

	/** Fills the combo of the votes KooN of n sons. */
	protected void addKooNValues(CvtComboBox<String> combo, int n) {
		boolean old = _refreshing;
		_refreshing = true;
		try {
			combo.removeAllItems();
			for (int k = 1; k <= Math.max(n, 1); k++) {
				combo.addItem(k + "oo" + Math.max(n, 1));
			}
		} finally {
			_refreshing = old;
		}
	}

	// ----------------------------------------------------------------- changes

	@Override
	protected void chgProperty(String property, Object value) {
		if (!_refreshing) {
			super.chgProperty(property, value);
		}
	}

	/** The vote chosen: K is the index plus one. */
	protected void chConfigK() {
		int idx = cfgKooNCombo.getSelectedIndex();
		if (idx >= 0) {
			chgProperty(SLogWithSons.PROP_CFG_K, new CvtLong(idx + 1));
		}
	}

	/** The number of sons chosen: sons are made or removed at the end. */
	protected void chNbSons() {
		int idx = nbVarCombo.getSelectedIndex();
		if (_refreshing || idx < 0 || !(_currentVar instanceof SLogWithSons withSons) || _doc == null) {
			return;
		}
		int wanted = idx + 1;
		List<? extends LogSILBDDVariable> sons = withSons.getSons(false);
		if (wanted == sons.size()) {
			return;
		}
		CmdArray cmds = new CmdArray(_doc);
		for (int i = sons.size(); i < wanted; i++) {
			createSon(cmds, i);
		}
		if (wanted < sons.size()) {
			SCmdBDDVarsRemove remove = new SCmdBDDVarsRemove(_doc, new ArrayList<>(sons.subList(wanted, sons.size())));
			remove.firstdo();
			if (remove.noEffect()) {
				reconstruct();
				return;
			}
			cmds.add(remove);
		}
		_doc.addCommandUndo(cmds);
		reconstruct();
	}

	/** True when the vote k makes the unique function impossible. */
	protected boolean invalidateUniqueFunction(int k) {
		return false;
	}

	/** True when the vote k of m sons may be a unique function: several sons are needed. */
	protected boolean canBeUniqueFunction(int k, int m) {
		return k > 1 && k <= m;
	}

	// ----------------------------------------------------------------- showing

	@Override
	protected void reconstruct() {
		_refreshing = true;
		try {
			boolean withVar = _currentVar != null;
			boolean own = withVar && _currentVar.getReference() == null;
			topPanel.setEnabled(withVar);
			if (_existingPanel != null) {
				_existingPanel.setVariable(_currentVar, _doc);
			}
			if (_currentVar instanceof SLogWithSons withSons) {
				activateCCF.setSelected(withSons.isCCFActivated());
				FormatLogicals beta = withSons.getFLProperty(SLogWithSons.PROP_BETA);
				betaField.setText(beta == null ? "" : beta.getFormatedText());
			}
			if (withVar) {
				refreshNBComp();
				refreshConfigCombo();
				refreshCCFEnableState();
				refreshUniqueFunction();
				if (!own) {
					nbVarCombo.setEnabled(false);
					cfgKooNCombo.setEnabled(false);
					ccfFullPanel.setEnabled(false);
					uniqueFunction.setEnabled(false);
				}
			}
			rebuildTabs(own);
		} finally {
			_refreshing = false;
		}
	}

	/** Shows the number of sons and fills the votes. */
	protected void refreshNBComp() {
		if (_currentVar == null) {
			return;
		}
		int n = getSonsCount();
		nbVarCombo.removeAllItems();
		for (int i = 1; i <= getMaxSonsNumber(); i++) {
			nbVarCombo.addItem(String.valueOf(i));
		}
		nbVarCombo.setSelectedIndexCvt(n - 1);
		addKooNValues(cfgKooNCombo, n);
	}

	/** Shows the vote of the element. */
	protected void refreshConfigCombo() {
		if (_currentVar instanceof SLogWithSons withSons) {
			cfgKooNCombo.setSelectedIndexCvt(withSons.getK() - 1);
			cfgKooNCombo.setEnabled(getSonsCount() > 1);
			cfgKooNLbl.setEnabled(getSonsCount() > 1);
		}
	}

	/** Shows whether the vote is a unique function, when it may be one. */
	protected void refreshUniqueFunction() {
		if (_currentVar instanceof SLogWithSons withSons) {
			int k = withSons.getK();
			boolean allowed = canBeUniqueFunction(k, getSonsCount()) && !invalidateUniqueFunction(k);
			uniqueFunction.setEnabled(allowed);
			uniqueFunction.setSelected(allowed && withSons.isUniqueFunction());
		}
	}

	/** The common causes apply with two sons or more. */
	protected void refreshCCFEnableState() {
		ccfFullPanel.setEnabled(getSonsCount() > 1);
		insideActivate.setEnabled(activateCCF.isEnabled() && activateCCF.isSelected());
	}

	/** One tab by son having a panel; a son of a reference is not edited here. */
	private void rebuildTabs(boolean own) {
		for (SPanelForBDDVariable panel : _subPanels) {
			panel.setBDDVariable(null, null);
		}
		_subPanels.clear();
		tabs.removeAll();
		if (!own) {
			return;
		}
		for (LogSILBDDVariable son : getSonsList()) {
			SPanelForBDDVariable panel = createNewPanel(son);
			if (panel == null) {
				continue;
			}
			panel.setBDDVariable(son, _doc);
			_subPanels.add(panel);
			tabs.addTab(son.getDisplayedName(), panel);
			if (withClosableTabs()) {
				tabs.setTabComponentAt(tabs.getTabCount() - 1, createTabTitle(son));
			}
		}
		tabs.setVisible(tabs.getTabCount() > 0);
	}

	/** Title of a tab with a button removing its son. */
	private JComponent createTabTitle(LogSILBDDVariable son) {
		JPanel title = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		title.setOpaque(false);
		title.add(new JLabel(son.getDisplayedName()));
		JButton close = new JButton("x");
		close.setMargin(new java.awt.Insets(0, 2, 0, 2));
		close.setToolTipText(ResCvt.getString("GLOBAL_DELETE"));
		close.setEnabled(getSonsCount() > 1);
		close.addActionListener(e -> {
			SCmdBDDVarsRemove remove = new SCmdBDDVarsRemove(_doc, son);
			remove.firstdo();
			if (!remove.noEffect()) {
				_doc.addCommandUndo(remove);
			}
			reconstruct();
		});
		title.add(close);
		return title;
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		if (_nbKey != null) {
			nbVarLbl.setText(ResSIL.getString(_nbKey));
		}
		if (_cfgKey != null) {
			cfgKooNLbl.setText(ResSIL.getString(_cfgKey));
		}
		activateCCF.setText(ResSIL.getString(_ccfKey));
		activateCCF.setToolTipText(ResSIL.getString(_ccfTipKey));
		_betaLbl.setText(ResSIL.getString("DLG_ARCH_CFG_BETA"));
		uniqueFunction.setText(ResSIL.getString("DLG_ARCH_CFG_UNIQUE_FUNCTION"));
		if (_existingPanel != null) {
			_existingPanel.refreshUI();
		}
	}

	/** The beta factor must be a value (or a formula of the parameters) between 0 and 100. */
	@Override
	public void forceValidation() throws DialogException {
		super.forceValidation();
		if (_currentVar == null || _doc == null || !activateCCF.isSelected()) {
			return;
		}
		try {
			double beta = SIL.Cmd.SCmdUtils.getManager(_doc).getEvaluateHelper().evaluate(betaField.getText());
			// a text that is not a number (an unknown name, no text) evaluates to NaN
			if (!(beta >= 0 && beta <= 100)) {
				throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", _betaLbl.getText(), "0", "100"), betaField);
			}
		} catch (DialogException e) {
			throw e;
		} catch (GrifException e) {
			throw new DialogException(e.getMessage(), betaField);
		}
	}
}
