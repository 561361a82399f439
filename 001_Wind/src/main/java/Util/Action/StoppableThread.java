package Util.Action;

/**
 * A task run by its own thread (run() does the work). A stop request interrupts the thread; run()
 * should check isStopped() or the interruption.
 */
public class StoppableThread extends Thread implements ActionStoppable {

	private volatile boolean _launched = false;
	private volatile boolean _stopped = false;

	public StoppableThread(String name) {
		super(name);
		setDaemon(true);
	}

	@Override
	public String getActionName() {
		return getName();
	}

	@Override
	public void launchAction() {
		_launched = true;
		start();
	}

	@Override
	public boolean isLaunched() {
		return _launched;
	}

	@Override
	public boolean isFinished() {
		return _launched && !isAlive();
	}

	/** By default the result is correct when the task was not stopped. */
	@Override
	public boolean isResultOK() {
		return isFinished() && !_stopped;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	public int getNbCPURequired() {
		return 1;
	}

	@Override
	public void requestStop() {
		_stopped = true;
		interrupt();
	}

	@Override
	public boolean isStopped() {
		return _stopped;
	}
}
