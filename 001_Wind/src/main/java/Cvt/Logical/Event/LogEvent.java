package Cvt.Logical.Event;

import Cvt.Logical.Logical;

/**
 * Change of a logical of a data manager. The index is the position of the logical in a
 * simulation, -1 out of simulation.
 */
public class LogEvent {

	protected final Logical _log;
	protected final int _index;

	public LogEvent(Logical log) {
		this(log, -1);
	}

	public LogEvent(Logical log, int index) {
		_log = log;
		_index = index;
	}

	public Logical getLogical() {
		return _log;
	}

	public int getIndex() {
		return _index;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + _log + "]";
	}
}
