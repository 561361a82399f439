/*
 * Before showing the dialog, the caller sets the formatter, the maximum delay and the transition.
 * copyToCtrl then shows the transition's name and the formatted maximum and resets the field.
 * copyFromCtrl parses and bounds-checks the typed delay, which the caller reads back with
 * getDelay.
 */
package Petri.Simul;

import Petri.Doc.PLogTrans;
import Petri.Res.ResPetri;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JCRLabel;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JPanel;

/**
 * Asks the delay after which the transition the user fires will fire: at most the delay of the
 * next transition of the scheduler.
 */
public class BoxChoiceDelay extends BoxDialogEX {
	private static final long serialVersionUID = 1L;

	/**
	 * Used to show the maximum unless setFormatterTime supplies another formatter.
	 */
	private FormatterTime _formatter = new FormatterTime();
	/**
	 * Stays 0 unless setDelayMax is called, in which case only a delay of 0 passes the check.
	 */
	private double _delayMax;
	private double _delay;
	private PLogTrans _trans;
	private JCRLabel _lblTrans;
	private JCRLabel _lblMax;
	private CvtJTextField _ctrlDelay;

	protected BoxChoiceDelay(Window parent) {
		super(parent);
	}

	public static BoxChoiceDelay create(Window parent) {
		return new BoxChoiceDelay(parent);
	}

	@Override
	protected void doCreate() {
		setTitle(ResPetri.getString("SIMUL_DLG_DELAY_TITLE"));
		JPanel root = new CvtJPanel();
		_lblTrans = new JCRLabel("");
		_lblMax = new JCRLabel("");
		_ctrlDelay = new CvtJTextField(10);
		root.add(_lblTrans, new GBC(0, 0, 2, 1).setAnchor(GridBagConstraints.WEST).setInsets(3));
		root.add(new JCRLabel(ResPetri.getString("SIMUL_DLG_DELAY")), new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(3));
		root.add(_ctrlDelay, new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(10.0, 0.0).setInsets(3));
		root.add(_lblMax, new GBC(0, 2, 2, 1).setAnchor(GridBagConstraints.WEST).setInsets(3));
		classicInit(root);
	}

	public void setFormatterTime(FormatterTime formatter) {
		_formatter = formatter;
	}

	public void setDelayMax(double delayMax) {
		_delayMax = delayMax;
	}

	public void setTrans(PLogTrans trans) {
		_trans = trans;
	}

	public double getDelay() {
		return _delay;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_lblTrans.setText(_trans == null ? "" : _trans.getExport());
		_lblMax.setText(ResPetri.getString("SIMUL_DLG_DELAY_MAX") + " " + _formatter.format(_delayMax));
		// Each copy to the controls resets the field to "0", so an earlier entry is not kept.
		_ctrlDelay.setText("0");
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		try {
			_delay = Double.parseDouble(_ctrlDelay.getText().trim());
		} catch (NumberFormatException e) {
			throw new DialogException(ResPetri.getString("SIMUL_DLG_DELAY_ERROR"), _ctrlDelay);
		}
		// Both bounds are inclusive. With a maximum of 5, "0" and "5" pass, while "-1" and "5.1"
		// raise the same error as unparsable text, with the focus on the field.
		if (_delay < 0 || _delay > _delayMax)
			throw new DialogException(ResPetri.getString("SIMUL_DLG_DELAY_ERROR"), _ctrlDelay);
		// Reached only when the typed delay passed both checks.
		super.copyFromCtrl();
	}
}
