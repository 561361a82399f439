package Computation;

import Cvt.Document;

import Util.Action.Action;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Action.ActionWithConditionToStart;
import Util.Action.ActionWithRessource;
import Util.Action.StoppableThread;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the computation actions on its own thread: the waiting actions start in their order as soon
 * as their condition holds and enough processors are free; the listeners are told each change of
 * status.
 */
public class ComputeDriver implements Runnable {

    /** Status of an action of the driver. */
    public enum ActionStatus {
        WAITING, STARTED, SUSPENDED, FINISHED, FAILED, REMOVED
    }

    /** What the driver knows of an action. */
    public static class ActionInfo {
        public ActionStatus status = ActionStatus.WAITING;
        /** Document the action computes. */
        public Document _doc;
        public Date _start;
        public Date _end;

        ActionInfo(Document doc) {
            _doc = doc;
        }
    }

    private static final long POLL_MS = 100;

    private int _nbCPUAllowed;
    private final List<Action> _actions = new ArrayList<>();
    private final Map<Action, ActionInfo> _infos = new IdentityHashMap<>();
    private final List<ComputeDriverListener> _listeners = new CopyOnWriteArrayList<>();
    private volatile boolean _frozen;

    public ComputeDriver(int nbCPUAllowed) {
        _nbCPUAllowed = Math.max(1, nbCPUAllowed);
    }

    public void addComputeDriverListener(ComputeDriverListener listener) {
        _listeners.add(listener);
    }

    public void removeComputeDriverListener(ComputeDriverListener listener) {
        _listeners.remove(listener);
    }

    private void fire(Action action, ActionInfo info) {
        for (ComputeDriverListener listener : _listeners) {
            try {
                listener.statusChanged(action, info);
            } catch (RuntimeException e) {
                Loggeur.log(e);
            }
        }
    }

    private void setStatus(Action action, ActionInfo info, ActionStatus status) {
        info.status = status;
        if (status == ActionStatus.STARTED && info._start == null) {
            info._start = new Date();
        } else if (status == ActionStatus.FINISHED || status == ActionStatus.FAILED) {
            info._end = new Date();
        }
        fire(action, info);
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            step();
            synchronized (this) {
                try {
                    wait(POLL_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Updates the status of the running actions, then starts the waiting ones that can start.
     */
    synchronized void step() {
        for (Action action : new ArrayList<>(_actions)) {
            ActionInfo info = _infos.get(action);
            if ((info.status == ActionStatus.STARTED || info.status == ActionStatus.SUSPENDED) && action.isFinished()) {
                boolean stopped = action instanceof ActionStoppable s && s.isStopped();
                setStatus(action, info, action.isResultOK() && !stopped ? ActionStatus.FINISHED : ActionStatus.FAILED);
            }
        }
        if (_frozen) {
            return;
        }
        for (Action action : new ArrayList<>(_actions)) {
            ActionInfo info = _infos.get(action);
            if (info.status != ActionStatus.WAITING || !canStart(action)) {
                continue;
            }
            setStatus(action, info, ActionStatus.STARTED);
            try {
                action.launchAction();
            } catch (RuntimeException e) {
                Loggeur.log(e);
                setStatus(action, info, ActionStatus.FAILED);
            }
        }
    }

    private boolean canStart(Action action) {
        if (action instanceof ActionWithConditionToStart cond && !cond.conditionToStart()) {
            return false;
        }
        int used = getNbCPUUsed();
        int required = getNbCPURequired(action);
        // An action asking for more processors than allowed runs alone.
        return used == 0 || used + required <= _nbCPUAllowed;
    }

    private static int getNbCPURequired(Action action) {
        if (action instanceof ActionWithRessource res) {
            return res.getNbCPURequired();
        }
        if (action instanceof StoppableThread th) {
            return th.getNbCPURequired();
        }
        return 1;
    }

    private static boolean isRunning(ActionInfo info) {
        return info.status == ActionStatus.STARTED || info.status == ActionStatus.SUSPENDED;
    }

    private static boolean isEnded(ActionInfo info) {
        return info.status == ActionStatus.FINISHED || info.status == ActionStatus.FAILED;
    }

    /** Adds an action, started as soon as it can. */
    public synchronized void addAction(Document doc, Action action) {
        ActionInfo info = new ActionInfo(doc);
        _actions.add(action);
        _infos.put(action, info);
        fire(action, info);
        notifyAll();
    }

    /**
     * Removes an action that is not running.
     * @return false if the action runs (or is unknown)
     */
    public synchronized boolean removeAction(Action action) {
        ActionInfo info = _infos.get(action);
        if (info == null || isRunning(info)) {
            return false;
        }
        _actions.remove(action);
        _infos.remove(action);
        setStatus(action, info, ActionStatus.REMOVED);
        return true;
    }

    public synchronized void removeFinished() {
        removeFinished(null);
    }

    /** Removes the ended actions of the document (of all documents when null). */
    public synchronized void removeFinished(Document doc) {
        for (Action action : new ArrayList<>(_actions)) {
            ActionInfo info = _infos.get(action);
            if (isEnded(info) && (doc == null || info._doc == doc)) {
                removeAction(action);
            }
        }
    }

    /** Stops a running action; a waiting action is removed. */
    public synchronized void stopAction(ActionStoppable action) {
        ActionInfo info = _infos.get(action);
        if (info == null) {
            return;
        }
        if (info.status == ActionStatus.WAITING) {
            removeAction(action);
        } else if (isRunning(info)) {
            if (info.status == ActionStatus.SUSPENDED && action instanceof ActionPausable p) {
                p.requestResume();
            }
            action.requestStop();
        }
    }

    /**
     * Stops every action of the document and waits for their end.
     * @param timeout longest wait, in milliseconds
     * @return true if no action of the document runs any more
     */
    public boolean stopActions(Document doc, long timeout) {
        synchronized (this) {
            for (Action action : new ArrayList<>(_actions)) {
                if (_infos.get(action)._doc == doc && action instanceof ActionStoppable s) {
                    stopAction(s);
                }
            }
        }
        long end = System.currentTimeMillis() + timeout;
        while (getNbRunningActions(doc) > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            step();
        }
        return getNbRunningActions(doc) == 0;
    }

    public synchronized void suspendAction(ActionPausable action) {
        ActionInfo info = _infos.get(action);
        if (info != null && info.status == ActionStatus.STARTED && action.isSuspendable()) {
            action.requestSuspend();
            setStatus(action, info, ActionStatus.SUSPENDED);
        }
    }

    public synchronized void resumeAction(ActionPausable action) {
        ActionInfo info = _infos.get(action);
        if (info != null && info.status == ActionStatus.SUSPENDED) {
            action.requestResume();
            setStatus(action, info, ActionStatus.STARTED);
        }
    }

    public synchronized int getNbCPUAllowed() {
        return _nbCPUAllowed;
    }

    public synchronized void setNbCPUAllowed(int nbCPUAllowed) {
        _nbCPUAllowed = Math.max(1, nbCPUAllowed);
        notifyAll();
    }

    /** @return the processors used by the actions running */
    public synchronized int getNbCPUUsed() {
        int used = 0;
        for (Action action : _actions) {
            if (isRunning(_infos.get(action))) {
                used += getNbCPURequired(action);
            }
        }
        return used;
    }

    public synchronized int getNbRunningActions() {
        return (int) _actions.stream().filter(a -> isRunning(_infos.get(a))).count();
    }

    /** @return the actions of the document waiting or running */
    public synchronized int getNbRunningActions(Document doc) {
        return (int) _actions.stream().map(_infos::get).filter(i -> i._doc == doc && !isEnded(i)).count();
    }

    public synchronized int getNbErrorsActions() {
        return (int) _actions.stream().filter(a -> _infos.get(a).status == ActionStatus.FAILED).count();
    }

    public synchronized List<Action> getActions() {
        return new ArrayList<>(_actions);
    }

    /**
     * Orders the actions as in the list (the waiting ones start in this order); the actions not in
     * the list keep their place after them.
     */
    public synchronized void setActions(List<Action> actions) {
        List<Action> ordered = new ArrayList<>();
        for (Action action : actions) {
            if (_infos.containsKey(action) && !ordered.contains(action)) {
                ordered.add(action);
            }
        }
        for (Action action : _actions) {
            if (!ordered.contains(action)) {
                ordered.add(action);
            }
        }
        _actions.clear();
        _actions.addAll(ordered);
    }

    public synchronized ActionInfo getInfo(Action action) {
        return _infos.get(action);
    }

    /** No action starts until unfreeze. */
    public void freeze() {
        _frozen = true;
    }

    public boolean isFrozen() {
        return _frozen;
    }

    public synchronized void unfreeze() {
        _frozen = false;
        notifyAll();
    }
}
