package Util.Action;

/**
 * A task that may start only once its condition is set.
 */
public interface ActionWithConditionToStart extends Action {

	void setCondToStart(boolean start);

	boolean conditionToStart();
}
