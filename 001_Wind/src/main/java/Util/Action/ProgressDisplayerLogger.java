/*
 * Logs at INFO each non-null text it is given, and the progress each time the progress enters a
 * different tenth of the maximum.
 */
package Util.Action;

import Util.Logging.Loggeur;

/**
 * Progress written to the log (runs without user interface): each new text, and every tenth of
 * the way.
 */
public class ProgressDisplayerLogger implements ProgressDisplayer {

	private double _max = 100;
	private double _cur = 0;
	private int _lastTenth = -1;
	private String _txt;

	@Override
	public void setIndeterminate(boolean indeterminate) {
	}

	@Override
	public void setMaximumProgress(double max) {
		_max = max;
		// Resetting the last tenth makes the next progress always be logged.
		_lastTenth = -1;
	}

	@Override
	public double getMaximumProgress() {
		return _max;
	}

	@Override
	public void setCurrentProgress(double cur) {
		_cur = cur;
		// A maximum of 0 or less reads as 100%. For example, with max 200, cur 45 gives
		// floor(450/200)=2 and logs 20%, while cur 59 stays at 2 and logs nothing. Going back to
		// 0, as startStep does, logs again.
		int tenth = _max <= 0 ? 10 : (int) Math.floor(cur * 10 / _max);
		if (tenth != _lastTenth) {
			_lastTenth = tenth;
			Loggeur.log(ProgressDisplayerLogger.class, Loggeur.INFO, (_txt == null ? "" : _txt + " ") + (tenth * 10) + "%");
		}
	}

	@Override
	public double getCurrentProgress() {
		return _cur;
	}

	@Override
	public void setNote(String note) {
		setDisplayString(note);
	}

	@Override
	public void setDisplayString(String sToDisplay) {
		_txt = sToDisplay;
		if (sToDisplay != null)
			Loggeur.log(ProgressDisplayerLogger.class, Loggeur.INFO, sToDisplay);
	}

	@Override
	public String getDisplayString() {
		return _txt;
	}
}
