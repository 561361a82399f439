/*
 * A test-case step that sets one boolean option of the "Simul" group in the simulated document and
 * succeeds only if the document then holds that value. Its "option" and "value" properties default
 * to "Run" and true. They are edited in an OptionPanel box. OPTIONS maps the combo box to the
 * step: its first column is the option name stored in the step, and its second is the resource key
 * of the text shown.
 */
package Petri12.SimulLog.Actions;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petri.Res.ResPetri;

import Petri12.Res.ResPetri12;
import Petri12.SimulLog.SimulActionWithParam;
import Petri12.SimulLog.SimulTestCase;
import Petri12.SimulLog.UI.Actions.PanelEditAction;

import Util.Bean.CvtBool;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Step setting a simulation option ("option", of the "Simul" options) to a value ("value").
 */
public class RunChangeSimulOptionAction extends SimulActionWithParam {

	/** The options a step may change, with the resource keys of their names. */
	static final String[][] OPTIONS = { { "Run", "SIMUL_DLG_START_AUTOFIRE" }, { "ChoiceDelay", "SIMUL_DLG_START_CHOICE_DELAY" },
			{ "Determinist", "SIMUL_DLG_START_DETERMINIST" }, { "Graphic", "SIMUL_DLG_START_GRAPHIC" },
			{ "Redirect", "SIMUL_DLG_START_TRACE" }, { "Histo", "SIMUL_DLG_WITH_HISTO" },
			{ "AutoFireTransSupSimul", "OPTION_SIMUL_AUTOMATIC_FIRE_TRANS" },
			{ "AutoFireTransNotVisible", "OPTION_SIMUL_AUTO_FIRE_TRANS_NOT_VISIBLE" } };

	public RunChangeSimulOptionAction() {
		setProperty("option", "Run");
		setProperty("value", new CvtBool(true));
	}

	@Override
	public String getId() {
		return "CHANGE_OPTION";
	}

	@Override
	public RunChangeSimulOptionAction clone() {
		RunChangeSimulOptionAction res = new RunChangeSimulOptionAction();
		res.copy(this);
		return res;
	}

	@Override
	public boolean run(SimulTestCase.Context ctx) {
		String option = String.valueOf(getProperty("option"));
		boolean value = getBoolProperty("value");
		// The command is applied at once through firstdo, then the option is read back, so the
		// step fails when the document did not take the value.
		new CmdChgOptionDoc(ctx.getDoc(), "Simul", option, value).firstdo();
		return ctx.getDoc().getDocOptions().isProperty("Simul", option) == value;
	}

	@Override
	protected String getParamText() {
		// Gives for example "Histo = false".
		return getProperty("option") + " = " + getBoolProperty("value");
	}

	@Override
	protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical,
			SimulActionWithParam action) {
		// The panel starts from the current properties of the copy being edited.
		OptionPanel panel = new OptionPanel();
		panel.mng = doc.getLogicalManager();
		panel.log = logical;
		panel.desc = (String) action.getProperty("desc");
		panel.option = String.valueOf(action.getProperty("option"));
		panel.value = action.getBoolProperty("value");
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
		// On cancel, null is returned and the action keeps its properties.
		if (!box.DoModal())
			return null;
		action.setProperty("desc", panel.desc);
		action.setProperty("option", panel.option);
		// Stored as a CvtBool, the type that copy duplicates for boolean properties.
		action.setProperty("value", new CvtBool(panel.value));
		return action;
	}

	/** Choice of the option and of its value. */
	private static final class OptionPanel extends PanelEditAction {
		private static final long serialVersionUID = 1L;
		String option;
		boolean value;
		private JComboBox<String> _options;
		private JCheckBox _value;

		@Override
		public void doCreate() {
			// Three rows: the description grows, the combo box and the check box below it take
			// only horizontal space.
			add(createDescPanel(), new GBC(0, 0).setFill(1).setAnchor(18).setWeight(100, 100));
			_options = new JComboBox<>();
			// Items are added in OPTIONS order, so combo index i stands for OPTIONS[i].
			for (String[] opt : OPTIONS)
				_options.addItem(ResPetri.getString(opt[1]));
			add(_options, new GBC(0, 1).setFill(2).setAnchor(18).setWeight(100, 0));
			_value = new JCheckBox(ResPetri12.getString("DLG_SIMUL_ACTION_OPTION_VALUE"));
			add(_value, new GBC(0, 2).setFill(2).setAnchor(18).setWeight(100, 0));
		}

		@Override
		public void copyToCtrl() {
			super.copyToCtrl();
			// An option name absent from OPTIONS leaves the combo box on its first item, which is
			// selected as soon as items are added.
			for (int i = 0; i < OPTIONS.length; i++)
				if (OPTIONS[i][0].equals(option))
					_options.setSelectedIndex(i);
			_value.setSelected(value);
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			super.copyFromCtrl();
			// Math.max turns a selection of -1 into OPTIONS[0], so the step falls back to "Run".
			option = OPTIONS[Math.max(0, _options.getSelectedIndex())][0];
			value = _value.isSelected();
		}
	}
}
