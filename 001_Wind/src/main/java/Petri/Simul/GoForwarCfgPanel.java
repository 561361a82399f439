/*
 * Edits three "Simul" options that control forward stepping: whether a constant delay is used, the
 * delay value, and an acceleration coefficient. doCreate builds a checkbox and two label/field
 * rows on a GridBag grid. copyToCtrl loads the controls from the options object given to setOpts,
 * and copyFromCtrl writes them back. The checkbox drives refreshSelectable, so only the delay row
 * or only the coefficient row can be edited. setOpts has to be called before either copy method,
 * because both go through _opts.
 */
package Petri.Simul;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Petri.Res.ResPetri;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class GoForwarCfgPanel extends BoxDialogEXPanel {

	public GoForwarCfgPanel() {
	}

	@Override
	public void doCreate() {
		_constantIntervalBut = new JCheckBox(ResPetri.getString("OPTION_SIMUL_CONSTANT_STEP"));
		_constantIntervalBut.setToolTipText(ResPetri.getString("OPTION_DESC_SIMUL_CONSTANT_STEP"));
		// Each click re-runs refreshSelectable, so the enabled rows follow the checkbox at once.
		_constantIntervalBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshSelectable();
			}
		});
		
		_constantDelayLbl = new CvtJLabel(ResPetri.getString("OPTION_SIMUL_DELAY"));
		_constantDelayLbl.setToolTipText(ResPetri.getString("OPTION_DESC_SIMUL_DELAY"));
		_constantDelayJTF = new CvtJTextField();

		_coefLbl = new CvtJLabel(ResPetri.getString("OPTION_SIMUL_ACCELERATION_COEF"));
		_coefLbl.setToolTipText(ResPetri.getString("OPTION_DESC_SIMUL_ACCELERATION_COEF"));
		_proportionalCoefJFT = new CvtJTextField();
		// The checkbox spans both columns of row 0. Labels sit in column 0 with a 10-pixel left
		// inset. Fields in column 1 take all the horizontal weight, so only they widen when the
		// dialog grows.
		add(_constantIntervalBut,
				new GBC(0, 0, 2, 1).setAnchor(GridBagConstraints.CENTER).setInsets(5).setFill(GridBagConstraints.HORIZONTAL)
						.setWeight(100.0, 0.0));
		add(_constantDelayLbl,
				new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(5, 10, 5, 5).setFill(GridBagConstraints.NONE)
						.setWeight(0.0, 0.0));
		add(_constantDelayJTF,
				new GBC(1, 1).setAnchor(GridBagConstraints.WEST).setInsets(5).setFill(GridBagConstraints.HORIZONTAL)
						.setWeight(100.0, 0.0));
		add(_coefLbl,
				new GBC(0, 2).setAnchor(GridBagConstraints.WEST).setInsets(5, 10, 5, 5).setFill(GridBagConstraints.NONE)
						.setWeight(0.0, 0.0));
		add(_proportionalCoefJFT, new GBC(1, 2).setAnchor(GridBagConstraints.WEST).setInsets(5)
				.setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
	}

	@Override
	public void copyToCtrl() {
		_proportionalCoefJFT.setText(_opts.getProperty("Simul", "DelayAccCoeff").toString());
		_constantDelayJTF.setText(_opts.getProperty("Simul", "Delay").toString());
		_constantIntervalBut.setSelected(_opts.<Boolean> isProperty("Simul", "IsConstantDelay"));
		// setSelected does not fire action events, so the listener above stays silent here and the
		// enabled state has to be refreshed explicitly.
		refreshSelectable();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		_opts.setProperty("Simul", "IsConstantDelay", _constantIntervalBut.isSelected());
		// Both numbers are parsed against Interval.POSITIV_INTERVAL with the same error text. The
		// coefficient is read as a double and the delay as a long, and a rejected value leaves
		// through the declared DialogException.
		_opts.setProperty("Simul", "DelayAccCoeff", _proportionalCoefJFT.getDouble(Interval.POSITIV_INTERVAL,
				ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
		_opts.setProperty("Simul", "Delay", _constantDelayJTF.getLong(Interval.POSITIV_INTERVAL,
				ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
	}

	/**
	 * When the checkbox is selected, the delay row is enabled and the coefficient row is disabled;
	 * otherwise it is the reverse. Exactly one row is editable at any time.
	 */
	private void refreshSelectable() {
		final boolean constant = _constantIntervalBut.isSelected();
		_constantDelayJTF.setEnabled(constant);
		_constantDelayLbl.setEnabled(constant);
		_proportionalCoefJFT.setEnabled(!constant);
		_coefLbl.setEnabled(!constant);
	}

	public OptionsToolsInterface getOpts() {
		return _opts;
	}

	public void setOpts(OptionsToolsInterface _opts) {
		this._opts = _opts;
	}

	private JCheckBox _constantIntervalBut;
	private CvtJTextField _constantDelayJTF;
	private CvtJTextField _proportionalCoefJFT;
	/**
	 * Options object supplied from outside through setOpts; it stays null until then.
	 */
	private OptionsToolsInterface _opts;
	private CvtJLabel _constantDelayLbl;
	private CvtJLabel _coefLbl;

}
