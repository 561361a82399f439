package Cvt.Logical.Event;

import Cvt.Logical.Logical;

/**
 * Change of one property of a logical, with its old and new values when known.
 */
public class LogEventOneProp extends LogEvent {

	protected final String _prop;
	protected final Object _oldValue;
	protected final Object _newValue;

	public LogEventOneProp(Logical log, String prop, Object oldValue, Object newValue) {
		super(log);
		_prop = prop;
		_oldValue = oldValue;
		_newValue = newValue;
	}

	/** Change of the property during a simulation, at the index of the logical. */
	public LogEventOneProp(Logical log, int index, String prop) {
		super(log, index);
		_prop = prop;
		_oldValue = null;
		_newValue = log == null ? null : log.getProperty(prop);
	}

	public String getProperty() {
		return _prop;
	}

	public Object getOldValue() {
		return _oldValue;
	}

	public Object getNewValue() {
		return _newValue;
	}
}
