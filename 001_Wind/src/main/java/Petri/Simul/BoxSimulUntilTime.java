/*
 * Implements the go-forward dialog whose limit is an absolute time. It lays out the time field,
 * the current-time panel and the shared options panel. When the user confirms, the typed number
 * must be later than the current time; it is stored as the limit that getLimit returns. Subclasses
 * can change the label text and how the number is read.
 */
package Petri.Simul;

import Cvt.Appl;

import Petri.Res.ResPetri;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JCRLabel;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog asking the time until which the simulation goes forward.
 */
public class BoxSimulUntilTime extends BoxSimulGoForward {

	protected CvtJTextField _ctrlTimeUntil;
	/**
	 * Stays null until the dialog has been confirmed with a valid time.
	 */
	private Double _limit;

	protected BoxSimulUntilTime(JFrame parent) {
		super(parent);
	}

	protected BoxSimulUntilTime(JDialog parent) {
		super(parent);
	}

	public static BoxSimulUntilTime create(Window win) {
		// The constructor is chosen by the kind of the parent window; any other window, or null,
		// falls back to the application's frame.
		if (win instanceof JFrame)
			return new BoxSimulUntilTime((JFrame) win);
		else if (win instanceof JDialog)
			return new BoxSimulUntilTime((JDialog) win);
		return new BoxSimulUntilTime(Appl.getAppl().getFrame());
	}

	@Override
	protected void doCreate() {
		setTitle(ResPetri.getString("SIMUL_DLG_NEXT_TITLE"));
		JPanel root = new CvtJPanel();
		_ctrlTimeUntil = new CvtJTextField(10);
		root.add(new JCRLabel(getLabelName()), new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(3));
		root.add(_ctrlTimeUntil, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(10.0, 0.0).setInsets(3));
		// The panel shows _currentTime as it stands when doCreate runs, so setTimeCurrent must be
		// called before this point.
		root.add(createCurrentTimePanel(), new GBC(0, 1, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));
		root.add(createOptionsPanel(), new GBC(0, 2, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));
		classicInit(root);
	}

	/** Text of the label of the time field. */
	protected String getLabelName() {
		return ResPetri.getString("SIMUL_DLG_NEXT_TIME");
	}

	/** The number typed. */
	protected double getSelectedTimeOrDuration() throws NumberFormatException {
		return Double.parseDouble(_ctrlTimeUntil.getText().trim());
	}

	/** The time to reach; it must come after the current time. */
	protected double checkNewTime() throws DialogException {
		try {
			double time = getSelectedTimeOrDuration();
			// The check is strict: with a current time of 10, typing "10" is rejected and "10.5"
			// is accepted; unparsable text gets the same message.
			if (time <= _currentTime)
				throw new DialogException(ResPetri.getString("SIMUL_DLG_NEXT_TIME_ERROR"), _ctrlTimeUntil);
			return time;
		} catch (NumberFormatException e) {
			throw new DialogException(ResPetri.getString("SIMUL_DLG_NEXT_TIME_ERROR"), _ctrlTimeUntil);
		}
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		// The time is checked before the base class copies the option controls, so a rejected time
		// leaves the edited options unchanged.
		_limit = checkNewTime();
		super.copyFromCtrl();
	}

	/** The time to reach, as a Double. */
	@Override
	public Object getLimit() {
		return _limit;
	}
}
