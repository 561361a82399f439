package Util.Action;

/**
 * A task that the user can suspend and resume.
 */
public interface ActionPausable extends Action {

	boolean isSuspendable();

	void requestSuspend();

	void requestResume();

	boolean isSuspended();
}
