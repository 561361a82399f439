/*
 * Contract of a scheduler of computation actions. Actions are added for a document, started within
 * an allowed number of processors, then stopped, suspended, resumed or removed. Ended ones are
 * cleared for one document or for all.
 */
package Computation;

import Cvt.Document;

import Util.Action.Action;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;

import java.util.List;

/**
 * Runs computation actions of documents, several at once within the CPU allowed.
 */
public interface Compute {

    void addAction(Document doc, Action action);

    boolean removeAction(Action action);

    void removeFinished();

    void removeFinished(Document doc);

    void stopAction(ActionStoppable action);

    boolean stopActions(Document doc, long timeout);

    void suspendAction(ActionPausable action);

    void resumeAction(ActionPausable action);

    int getNbCPUAllowed();

    void setNbCPUAllowed(int nbCPUAllowed);

    int getNbCPUUsed();

    int getNbRunningActions();

    int getNbRunningActions(Document doc);

    int getNbErrorsActions();

    List<Action> getActions();

    void setActions(List<Action> actions);

    /**
     * The info holds the action's status, its document, and its start and end dates.
     */
    ComputeDriver.ActionInfo getInfo(Action action);

    /** Starts no more action until unfreeze. */
    void freeze();

    boolean isFrozen();

    void unfreeze();
}
