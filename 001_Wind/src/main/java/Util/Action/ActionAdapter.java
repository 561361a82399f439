/*
 * Runs doAction() once on a daemon thread named after the task. The state flags are volatile so
 * that threads polling isFinished and isResultOK see the latest writes. A RuntimeException from
 * the work is logged and counts as a wrong result.
 */
package Util.Action;

import Util.Logging.Loggeur;

/**
 * A task whose work is doAction(); launched, it runs on a thread of its own.
 */
public abstract class ActionAdapter implements ActionStoppable {

	private final String _name;
	private volatile boolean _launched = false;
	private volatile boolean _finished = false;
	private volatile boolean _resultOK = false;
	private volatile boolean _stopped = false;
	private Thread _thread;

	protected ActionAdapter(String name) {
		_name = name;
	}

	/** The work: true when its result is correct. */
	protected abstract boolean doAction();

	@Override
	public String getActionName() {
		return _name;
	}

	@Override
	public void launchAction() {
		_launched = true;
		_thread = new Thread(() -> {
			try {
				_resultOK = doAction();
			} catch (RuntimeException e) {
				Loggeur.log(ActionAdapter.class, Loggeur.SEVERE, e);
				_resultOK = false;
			} finally {
				// This is set in finally, so a task that throws still ends as finished.
				_finished = true;
			}
		}, _name);
		_thread.setDaemon(true);
		_thread.start();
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
		// A stopped task never counts as correct, even when doAction returned true.
		return _resultOK && !_stopped;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void requestStop() {
		_stopped = true;
		// The thread is null before launchAction, so a stop request before launch only sets the
		// flag. The work sees the interrupt only if it checks for it.
		if (_thread != null)
			_thread.interrupt();
	}

	@Override
	public boolean isStopped() {
		return _stopped;
	}
}
