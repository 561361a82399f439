package Util.Action;

/**
 * A task that the user can stop.
 */
public interface ActionStoppable extends Action {

	void requestStop();

	boolean isStopped();
}
