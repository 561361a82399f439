/*
 * A sink for the progress of a task, made of a maximum, a current value, an indeterminate mode and
 * one text. NULLDISPLAYER shows nothing but keeps what it is given. Code that reads the progress
 * back, as incProgress does, therefore still counts.
 */
package Util.Action;

/**
 * Shows the progress of a task: current value out of a maximum, or indeterminate, with a text.
 */
public interface ProgressDisplayer {

	/** Displayer that shows nothing. */
	ProgressDisplayer NULLDISPLAYER = new ProgressDisplayer() {
		// One instance is shared by every user of NULLDISPLAYER, so the values of several tasks
		// mix in it.
		private double _max = 100;
		private double _cur = 0;
		private String _txt;

		@Override
		public void setIndeterminate(boolean indeterminate) {
		}

		@Override
		public void setMaximumProgress(double max) {
			_max = max;
		}

		@Override
		public double getMaximumProgress() {
			return _max;
		}

		@Override
		public void setCurrentProgress(double cur) {
			_cur = cur;
		}

		@Override
		public double getCurrentProgress() {
			return _cur;
		}

		@Override
		public void setNote(String s) {
			// The note and the display string share one text.
			_txt = s;
		}

		@Override
		public void setDisplayString(String s) {
			_txt = s;
		}

		@Override
		public String getDisplayString() {
			return _txt;
		}
	};

	void setIndeterminate(boolean indeterminate);

	void setMaximumProgress(double max);

	double getMaximumProgress();

	void setCurrentProgress(double cur);

	double getCurrentProgress();

	void setNote(String note);

	void setDisplayString(String sToDisplay);

	String getDisplayString();
}
