package Util.Action;

/**
 * Told each time the progress of a task changes.
 */
public interface ProgressDisplayerEventHandler {

	void fireProgress(Action action);
}
