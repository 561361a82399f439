package Util.Action;

/**
 * A control shown while a task runs, through which the user can stop or suspend it.
 */
public interface ActionControler {

	/** The task controlled from now on. */
	void setControlable(ActionStoppable action);

	void setVisible(boolean visible);

	/** Size of the task; 0 when it is not known (the progress is then shown without end). */
	void setMaximumProgress(double maximum);

	void setCurrentProgress(double current);
}
