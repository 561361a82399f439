package Util.Action;

/**
 * A task telling how far it has gone.
 */
public interface ActionWithProgress extends Action {

	void setProgressDisplayer(ProgressDisplayer displayer);
}
