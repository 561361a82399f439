package Util.Action;

/**
 * A task that the program runs in the background (a computation, an export...) and follows
 * until it ends.
 */
public interface Action {

	String getActionName();

	/** Starts the task; it then runs on its own. */
	void launchAction();

	boolean isLaunched();

	boolean isFinished();

	/** True when the task ended with a correct result. */
	boolean isResultOK();

	/** True when the task is shown to the user (in the lists of running tasks). */
	boolean isVisible();
}
