package Util.Action;

/**
 * A task using processors: it starts only when as many are free.
 */
public interface ActionWithRessource extends Action {

	int getNbCPURequired();
}
