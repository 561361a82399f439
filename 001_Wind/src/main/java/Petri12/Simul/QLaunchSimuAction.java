/*
 * Runs the launch on its own QLaunchSimuThread and reports progress from that thread's state.
 */
package Petri12.Simul;

import Cvt.Box.BoxParseFileError;

import Petri.Res.ResPetri;

import Petri12.QDoc;

import Util.Action.ActionStoppable;

/**
 * The launch of a simulation of a Petri12 document, followed while it runs.
 */
public class QLaunchSimuAction implements ActionStoppable {

	protected final QDoc _qDoc;
	protected final BoxParseFileError _boxError;
	protected QLaunchSimuThread _runnable;
	/**
	 * Volatile, as requestStop may be called from a thread other than the one polling the result.
	 */
	private volatile boolean _stopped = false;

	public QLaunchSimuAction(QDoc qdoc, BoxParseFileError boxError) {
		_qDoc = qdoc;
		_boxError = boxError;
	}

	@Override
	public String getActionName() {
		return ResPetri.getString("MENU_LAUNCH_SIMULATOR");
	}

	@Override
	public void launchAction() {
		_runnable = new QLaunchSimuThread(_qDoc, _boxError);
		_runnable.start();
	}

	@Override
	public boolean isLaunched() {
		return _runnable != null;
	}

	@Override
	public boolean isFinished() {
		return _runnable != null && !_runnable.isAlive();
	}

	@Override
	public boolean isResultOK() {
		// The result is OK only once the thread has ended, no stop was asked, and the simulator
		// was built; a stop request does not interrupt the thread itself.
		return isFinished() && !_stopped && _runnable.isSimulatorCreated();
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void requestStop() {
		_stopped = true;
	}

	@Override
	public boolean isStopped() {
		return _stopped;
	}
}
