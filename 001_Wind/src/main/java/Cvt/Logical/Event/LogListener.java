package Cvt.Logical.Event;

/**
 * Listener of the logicals of a data manager. The "will be" notifications come before the change.
 */
public interface LogListener {

	default void willBeAdded(LogEvent... evts) {
	}

	void added(LogEvent... evts);

	default void willBeRemoved(LogEvent... evts) {
	}

	void removed(LogEvent... evts);

	default void willBeModified(LogEvent... evts) {
	}

	void modified(LogEvent... evts);

	/** Every logical of the data type may have changed. */
	default void modified(int type) {
	}

	/** The logicals of the data type were reorganised (added, removed or moved together). */
	default void structureChange(int type) {
	}
}
