/*
 * Dialog panel that edits the simulation-start options held in an OptionsTools: a seed, two flags
 * and, optionally, a choice among the MocaOptions.PrepareFireSol values. init must run before
 * doCreate, because doCreate reads _withSol to decide whether the choice row is laid out.
 * copyToCtrl then loads the controls from the options, and copyFromCtrl writes them back under the
 * SIMUL group.
 */
package Petri.Simul;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Petri.Res.ResPetri;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JCRLabel;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * Options asked when a simulation starts: seed of the random numbers, uncertainty on the
 * parameters, firing at start of what is instantaneous and, when asked, how the sollicitations
 * choose their output.
 */
public class PanelSimulStart extends BoxDialogEXPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Options read and written in place by copyToCtrl and copyFromCtrl; only init sets this field.
	 */
	private OptionsTools _opts;
	private boolean _withSol;
	private CvtJTextField _seed;
	private JCheckBox _uncertainty;
	private JCheckBox _runAtStart;
	/**
	 * Always created and always loaded by copyToCtrl, but laid out and written back only when
	 * _withSol holds.
	 */
	private JComboBox<MocaOptions.PrepareFireSol> _prepareFire;

	/**
	 * @param opts options edited
	 * @param withSol shows the choice of the sollicitations' firing
	 */
	public void init(Document doc, CmdArray otherCmds, OptionsTools opts, boolean withSol) {
		_opts = opts;
		_withSol = withSol;
	}

	@Override
	public String getTitle() {
		return ResPetri.getString("SIMUL_DLG_START_TITLE");
	}

	@Override
	public void doCreate() {
		_seed = new CvtJTextField(12);
		_uncertainty = new JCheckBox(ResCvt.getString("OPTION_SIMUL_INCERTITUDE"));
		_runAtStart = new JCheckBox(ResCvt.getString("OPTION_SIMUL_AUTOFIRE_ATSTART"));
		_prepareFire = new JComboBox<>(MocaOptions.PrepareFireSol.values());
		// Grid row counter: the seed label and field share row 0, the two check boxes take rows 1
		// and 2 across both columns, so the optional choice lands on row 3.
		int line = 0;
		add(new JCRLabel(ResPetri.getString("SIMUL_DLG_SEED")), new GBC(0, line).setAnchor(GridBagConstraints.WEST).setInsets(3));
		add(_seed, new GBC(1, line++).setFill(GridBagConstraints.HORIZONTAL).setWeight(10.0, 0.0).setInsets(3));
		add(_uncertainty, new GBC(0, line++, 2, 1).setAnchor(GridBagConstraints.WEST).setInsets(3));
		add(_runAtStart, new GBC(0, line++, 2, 1).setAnchor(GridBagConstraints.WEST).setInsets(3));
		if (_withSol) {
			add(new JCRLabel(ResCvt.getString("OPTION_SIMUL_PREPARE_FIRE")), new GBC(0, line).setAnchor(GridBagConstraints.WEST).setInsets(3));
			add(_prepareFire, new GBC(1, line).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));
		}
	}

	@Override
	public void copyToCtrl() {
		_seed.setText(String.valueOf(_opts.getProperty(MocaOptions.SIMUL, MocaOptions.SEED)));
		_uncertainty.setSelected(_opts.isProperty(MocaOptions.SIMUL, "Uncertainty"));
		_runAtStart.setSelected(_opts.isProperty(MocaOptions.SIMUL, MocaOptions.AUTO_FIRE_AT_START));
		_prepareFire.setSelectedItem(MocaOptions.PrepareFireSol.getEnum(_opts));
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// The seed is written first, so when getLong rejects the text with a DialogException, none
		// of the options has been changed yet.
		_opts.setProperty(MocaOptions.SIMUL, MocaOptions.SEED, _seed.getLong(Interval.POSITIV_OR_NULL_INTERVAL,
				ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
		_opts.setProperty(MocaOptions.SIMUL, "Uncertainty", _uncertainty.isSelected());
		_opts.setProperty(MocaOptions.SIMUL, MocaOptions.AUTO_FIRE_AT_START, _runAtStart.isSelected());
		// The choice is stored as the name of its enum constant; when the choice is hidden, the
		// stored value is left as it was.
		if (_withSol)
			_opts.setProperty(MocaOptions.SIMUL, MocaOptions.PREPARE_SOLLICITATION_FIRE,
					((MocaOptions.PrepareFireSol) _prepareFire.getSelectedItem()).name());
	}
}
