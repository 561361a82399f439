/*
 * Runs a list of actions one after another on its own stoppable thread, shown to the rest of the
 * program as one action. launchAction starts a thread that calls runAll: it launches each action,
 * checks every 20 ms whether it has finished, and ends at the first failed result or stop request.
 * The volatile fields are written on that thread and read by the callers. _current points at the
 * running action, so stop, suspend, resume and progress requests reach it. Actions are added
 * before launchAction, since runAll goes over the list on the thread.
 */
package Computation.Ihm;

import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Util.Action.Action;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Action.ActionWithProgress;
import Util.Action.ActionWithRessource;
import Util.Action.ProgressDisplayer;
import Util.Action.StoppableThread;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions run one after another as one action (compute, read the results, save them...): each
 * starts when the previous one has finished correctly; a failed or stopped one ends the series.
 * The series carries the displayer of its results.
 */
public class ActionContainerSeriesWithResultDisplayer
    implements ResultDisplayableAction, ActionStoppable, ActionPausable, ActionWithProgress, ActionWithRessource {

  private final String _name;
  private final List<Action> _actions = new ArrayList<>();
  private ResultDisplayer _displayer;
  private ProgressDisplayer _progressDisplayer;
  /**
   * Null before launch and after the end, so the suspend queries then answer false.
   */
  private volatile Action _current;
  private volatile boolean _launched = false;
  private volatile boolean _finished = false;
  private volatile boolean _resultOK = false;
  private volatile boolean _stopped = false;

  public ActionContainerSeriesWithResultDisplayer(String name) {
    _name = name;
  }

  public void addAction(Action action) {
    _actions.add(action);
  }

  public List<Action> getActions() {
    return _actions;
  }

  @Override
  public void setResultDisplayer(ResultDisplayer displayer) {
    _displayer = displayer;
  }

  @Override
  public ResultDisplayer getResultDisplayer() {
    return _displayer;
  }

  @Override
  public String getActionName() {
    return _name;
  }

  @Override
  public void launchAction() {
    _launched = true;
    StoppableThread thread = new StoppableThread(_name) {
      @Override
      public void run() {
        try {
          _resultOK = runAll();
        } catch (InterruptedException e) {
          _resultOK = false;
          Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
          Loggeur.log(e);
          _resultOK = false;
        } finally {
          // Done in finally, so callers waiting on isFinished stop waiting even when an action
          // throws.
          _current = null;
          _finished = true;
        }
      }
    };
    thread.launchAction();
  }

  private boolean runAll() throws InterruptedException {
    for (Action action : _actions) {
      // A stop is checked between actions; requestStop also reaches the action that runs.
      if (_stopped) {
        return false;
      }
      _current = action;
      // Each action gets the progress displayer just before it starts, so one displayer set before
      // launch also reaches the later actions.
      if (_progressDisplayer != null && action instanceof ActionWithProgress withProgress) {
        withProgress.setProgressDisplayer(_progressDisplayer);
      }
      action.launchAction();
      // Polls every 20 ms; an interrupt during the sleep leaves through the InterruptedException.
      while (!action.isFinished()) {
        Thread.sleep(20);
      }
      if (!action.isResultOK()) {
        return false;
      }
    }
    // A stop that comes while the last action ends still makes the series fail.
    return !_stopped;
  }

  @Override
  public boolean isLaunched() {
    return _launched;
  }

  @Override
  public boolean isFinished() {
    return _finished;
  }

  @Override
  public boolean isResultOK() {
    // False while the series runs, since _finished is set only at its end.
    return _finished && _resultOK && !_stopped;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public void requestStop() {
    _stopped = true;
    if (_current instanceof ActionStoppable stoppable) {
      stoppable.requestStop();
    }
  }

  @Override
  public boolean isStopped() {
    return _stopped;
  }

  @Override
  public boolean isSuspendable() {
    return _current instanceof ActionPausable pausable && pausable.isSuspendable();
  }

  @Override
  public void requestSuspend() {
    if (_current instanceof ActionPausable pausable && pausable.isSuspendable()) {
      pausable.requestSuspend();
    }
  }

  @Override
  public void requestResume() {
    if (_current instanceof ActionPausable pausable) {
      pausable.requestResume();
    }
  }

  @Override
  public boolean isSuspended() {
    return _current instanceof ActionPausable pausable && pausable.isSuspended();
  }

  @Override
  public void setProgressDisplayer(ProgressDisplayer displayer) {
    _progressDisplayer = displayer;
    // The displayer goes to the running action at once, and runAll gives it to the next ones.
    if (_current instanceof ActionWithProgress withProgress) {
      withProgress.setProgressDisplayer(displayer);
    }
  }

  /** The most CPUs any of the actions needs. */
  @Override
  public int getNbCPURequired() {
    // Starts at 1, so an empty series asks for one CPU. Actions asking for 2 and 4 give 4.
    int max = 1;
    for (Action action : _actions) {
      if (action instanceof ActionWithRessource res) {
        max = Math.max(max, res.getNbCPURequired());
      } else if (action instanceof StoppableThread th) {
        max = Math.max(max, th.getNbCPURequired());
      }
    }
    return max;
  }
}
