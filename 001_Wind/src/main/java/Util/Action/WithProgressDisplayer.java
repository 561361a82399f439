package Util.Action;

import Util.Time.DurationCounter;

/**
 * A work in steps whose progress goes to a displayer (and whose steps are timed by a duration
 * counter when there is one).
 */
public interface WithProgressDisplayer {

	ProgressDisplayer getProgressDisplayer();

	default DurationCounter getDurationCounter() {
		return null;
	}

	/** What the work does, shown when it starts. */
	default String getPrompt() {
		return getClass().getSimpleName();
	}

	/** Starts the display of the work: its prompt, and a progress from 0 out of max. */
	default void initDisplayer(long max) {
		ProgressDisplayer d = getProgressDisplayer();
		if (d != null) {
			d.setDisplayString(getPrompt());
			d.setMaximumProgress(max);
			d.setCurrentProgress(0);
		}
	}

	/** A new step: its name is shown and the progress starts again from 0. */
	default void startStep(String step) {
		DurationCounter chrono = getDurationCounter();
		if (chrono != null)
			chrono.startStep(step);
		ProgressDisplayer d = getProgressDisplayer();
		if (d != null) {
			d.setDisplayString(step);
			d.setCurrentProgress(0);
		}
	}

	/** One more unit done in the current step. */
	default void incProgress() {
		ProgressDisplayer d = getProgressDisplayer();
		if (d != null)
			d.setCurrentProgress(d.getCurrentProgress() + 1);
	}
}
