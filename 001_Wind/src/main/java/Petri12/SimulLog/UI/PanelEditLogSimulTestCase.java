/*
 * Builds and runs simulation test cases. The cases are kept in a list model that belongs to this
 * panel. _steps copies the actions of the selected case: every change to a step is made on the
 * case's own action list, and then showSteps rebuilds the copy. runCase checks the names the case
 * uses against the document. It then plays the case on a daemon thread, and print sends each
 * message back to the event thread. init creates every component, so it must run before any button
 * or listener is used.
 */
package Petri12.SimulLog.UI;

import Cvt.Appl;
import Cvt.Document;

import Petri.ApplSimul;
import Petri.Simul.CentralizedSimul;

import Petri12.Res.ResPetri12;
import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.SimulActionsRegister;
import Petri12.SimulLog.SimulTestCase;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;

import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Panel of the simulation test cases (debug mode): each test case is a list of steps, built from
 * the registered kinds of steps, and played on the running simulation; the steps' outcomes are
 * written below.
 */
public class PanelEditLogSimulTestCase extends CvtJPanel implements ICvtTabbedablePanel {
	private static final long serialVersionUID = 1L;

	private final Appl _appl;
	/**
	 * The test cases are held only here. newCase appends to this model and deleteCase removes from
	 * it.
	 */
	private final DefaultListModel<SimulTestCase> _cases = new DefaultListModel<>();
	/**
	 * Only showSteps fills this model. Clearing it also clears the step selection, which is why
	 * every step action selects a row again after calling showSteps.
	 */
	private final DefaultListModel<SimulAction> _steps = new DefaultListModel<>();
	private JList<SimulTestCase> _caseList;
	private JList<SimulAction> _stepList;
	private JComboBox<SimulAction> _kinds;
	private JTextArea _output;
	private JButton _run;

	public PanelEditLogSimulTestCase(Appl appl) {
		_appl = appl;
	}

	@Override
	public String getKeyTitle() {
		return "DLG_SIMUL_TESTCASES";
	}

	/** Builds the panel. */
	public void init() {
		_caseList = new JList<>(_cases);
		_caseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_caseList.addListSelectionListener(e -> {
			// The check skips the intermediate events fired while a selection is being dragged, so
			// the steps are rebuilt once per settled selection.
			if (!e.getValueIsAdjusting())
				showSteps();
		});
		_stepList = new JList<>(_steps);
		_stepList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_kinds = new JComboBox<>();
		for (SimulAction proto : SimulActionsRegister.getActions())
			_kinds.addItem(proto);
		// The combo holds the registered prototypes and shows each one by its name, or an empty
		// label for null.
		_kinds.setRenderer((list, value, index, selected, focus) -> new javax.swing.JLabel(value == null ? "" : value.getName()));

		JPanel casesPanel = new CvtJPanel();
		casesPanel.add(new JScrollPane(_caseList), new GBC(0, 0, 2, 1).setFill(1).setAnchor(18).setWeight(100, 100));
		casesPanel.add(button("DLG_SIMUL_TESTCASE_NEW", this::newCase), new GBC(0, 1).setFill(2).setWeight(50, 0));
		casesPanel.add(button("DLG_SIMUL_TESTCASE_DELETE", this::deleteCase), new GBC(1, 1).setFill(2).setWeight(50, 0));

		JPanel stepsPanel = new CvtJPanel();
		stepsPanel.add(new JScrollPane(_stepList), new GBC(0, 0, 4, 1).setFill(1).setAnchor(18).setWeight(100, 100));
		stepsPanel.add(_kinds, new GBC(0, 1, 2, 1).setFill(2).setWeight(50, 0));
		stepsPanel.add(button("DLG_SIMUL_TESTCASE_ADD_STEP", this::addStep), new GBC(2, 1).setFill(2).setWeight(25, 0));
		stepsPanel.add(button("DLG_SIMUL_TESTCASE_EDIT_STEP", this::editStep), new GBC(3, 1).setFill(2).setWeight(25, 0));
		stepsPanel.add(button("DLG_SIMUL_TESTCASE_UP", () -> moveStep(-1)), new GBC(0, 2).setFill(2).setWeight(25, 0));
		stepsPanel.add(button("DLG_SIMUL_TESTCASE_DOWN", () -> moveStep(1)), new GBC(1, 2).setFill(2).setWeight(25, 0));
		stepsPanel.add(button("DLG_SIMUL_TESTCASE_DELETE_STEP", this::deleteStep), new GBC(2, 2).setFill(2).setWeight(25, 0));
		// The run button is kept in a field so that runCase can disable it while a case is
		// playing.
		_run = button("DLG_SIMUL_TESTCASE_RUN", this::runCase);
		stepsPanel.add(_run, new GBC(3, 2).setFill(2).setWeight(25, 0));

		_output = new JTextArea(6, 40);
		_output.setEditable(false);
		JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, casesPanel, stepsPanel);
		JSplitPane all = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, new JScrollPane(_output));
		// The lists receive 70% of any extra height and the output area receives 30%.
		all.setResizeWeight(0.7);
		add(all, new GBC(0, 0).setFill(1).setAnchor(18).setWeight(100, 100));
	}

	private static JButton button(String key, Runnable action) {
		JButton res = new JButton(ResPetri12.getString(key));
		res.addActionListener(e -> action.run());
		return res;
	}

	private SimulTestCase getCase() {
		return _caseList.getSelectedValue();
	}

	private void showSteps() {
		_steps.clear();
		SimulTestCase tc = getCase();
		if (tc != null)
			for (SimulAction action : tc.getActions())
				_steps.addElement(action);
	}

	private void newCase() {
		// The proposed name is the "new" label followed by the next number; for example, with two
		// cases the dialog suggests the label followed by " 3".
		String name = JOptionPane.showInputDialog(this, ResPetri12.getString("DLG_SIMUL_TESTCASE_NAME"),
				ResPetri12.getString("DLG_SIMUL_TESTCASE_NEW") + " " + (_cases.size() + 1));
		// Cancelling the dialog returns null. A null or blank name adds nothing, and any other
		// name is stored trimmed.
		if (name == null || name.isBlank())
			return;
		_cases.addElement(new SimulTestCase(name.trim()));
		// Selecting the new case fires the list listener, which shows its still empty step list.
		_caseList.setSelectedIndex(_cases.size() - 1);
	}

	private void deleteCase() {
		int idx = _caseList.getSelectedIndex();
		if (idx >= 0)
			_cases.remove(idx);
	}

	private Document getDoc() {
		return _appl.getDocument();
	}

	private void addStep() {
		SimulTestCase tc = getCase();
		SimulAction proto = (SimulAction) _kinds.getSelectedItem();
		// A step can be added only when a case, a kind and a document are all present.
		if (tc == null || proto == null || getDoc() == null)
			return;
		// The prototype opens its own editor. A null result means the edit was cancelled, and
		// nothing is added.
		SimulAction step = proto.edit(this, getDoc(), null, null);
		if (step == null)
			return;
		// The new step goes right after the selected step, or at the end when no step is selected.
		// For example, with row 1 selected it is inserted at 2; with three steps and no selection
		// it is inserted at 3.
		int idx = _stepList.getSelectedIndex() < 0 ? tc.getActions().size() : _stepList.getSelectedIndex() + 1;
		tc.getActions().add(idx, step);
		showSteps();
		_stepList.setSelectedIndex(idx);
	}

	private void editStep() {
		SimulTestCase tc = getCase();
		int idx = _stepList.getSelectedIndex();
		if (tc == null || idx < 0 || getDoc() == null)
			return;
		// The edited copy replaces the step at the same index. A null result leaves the step
		// unchanged.
		SimulAction step = tc.getActions().get(idx).edit(this, getDoc(), null, null);
		if (step == null)
			return;
		tc.getActions().set(idx, step);
		showSteps();
		_stepList.setSelectedIndex(idx);
	}

	private void moveStep(int delta) {
		SimulTestCase tc = getCase();
		int idx = _stepList.getSelectedIndex();
		// Moving up from the first step or down from the last does nothing. For example, with
		// three steps, idx 2 and delta 1, the target 3 is not below the size 3, so the method
		// returns.
		if (tc == null || idx < 0 || idx + delta < 0 || idx + delta >= tc.getActions().size())
			return;
		// Removing and then inserting at idx+delta swaps the step with its neighbour. For example,
		// idx 1 and delta -1 take out step 1 and put it back at 0.
		tc.getActions().add(idx + delta, tc.getActions().remove(idx));
		showSteps();
		_stepList.setSelectedIndex(idx + delta);
	}

	private void deleteStep() {
		SimulTestCase tc = getCase();
		int idx = _stepList.getSelectedIndex();
		if (tc == null || idx < 0)
			return;
		tc.getActions().remove(idx);
		showSteps();
	}

	private void print(String msg) {
		// print is also called from the run thread, so the append is always queued on the event
		// thread.
		SwingUtilities.invokeLater(() -> _output.append(msg + "\n"));
	}

	/** Plays the test case on the running simulation, in a thread of its own. */
	private void runCase() {
		SimulTestCase tc = getCase();
		if (tc == null || !(_appl instanceof ApplSimul))
			return;
		CentralizedSimul simul = ((ApplSimul) _appl).getSimul();
		_output.setText("");
		// The document being simulated is preferred. The application's document is used only when
		// the simulation has none.
		Document doc = simul.getSimulateDoc() != null ? simul.getSimulateDoc() : getDoc();
		// With no document the check is skipped and the case runs anyway. Otherwise any unknown
		// name stops the run before it starts.
		Set<String> unknown = doc == null ? Set.of() : tc.verify(doc);
		if (!unknown.isEmpty()) {
			print(ResPetri12.msgFormat("SIMUL_TESTCASE_UNKNOWN_NAMES_MF", String.join(", ", unknown)));
			return;
		}
		_run.setEnabled(false);
		Thread th = new Thread(() -> {
			SimulTestCase.Status status = tc.run(simul, this::print);
			print(ResPetri12.msgFormat("SIMUL_TESTCASE_END_MF", tc.getName(), status.name()));
			SwingUtilities.invokeLater(() -> _run.setEnabled(true));
		}, "SimulTestCase");
		// As a daemon, a test case still playing does not keep the JVM alive when the application
		// exits.
		th.setDaemon(true);
		th.start();
	}
}
