package Cvt;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A value shared by the whole application (current document, page, mode, zoom...): its
 * listeners are told of each change with the old and the new value.
 */
public abstract class CentralisedData {

	/** Kind of change of the value. */
	public enum DataChangeEventType {
		/** The value was replaced. */
		CHANGED,
		/** The old value was removed (a closed document). */
		REMOVED
	}

	/** Change of the value, with the old and the new one. */
	public static class DataChangeEvent extends ChangeEvent {
		private static final long serialVersionUID = 1L;
		private final transient Object _oldValue;
		private final transient Object _newValue;
		private final DataChangeEventType _type;

		public DataChangeEvent(Object source, Object oldValue, Object newValue) {
			this(source, oldValue, newValue, DataChangeEventType.CHANGED);
		}

		public DataChangeEvent(Object source, Object oldValue, Object newValue, DataChangeEventType type) {
			super(source);
			_oldValue = oldValue;
			_newValue = newValue;
			_type = type;
		}

		public Object getOldValue() {
			return _oldValue;
		}

		public Object getNewValue() {
			return _newValue;
		}

		public DataChangeEventType getEventType() {
			return _type;
		}
	}

	protected final EventListenerList _listeners = new EventListenerList();
	protected Object _value;

	public void addChangeListener(ChangeListener l) {
		_listeners.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		_listeners.remove(ChangeListener.class, l);
	}

	public void fireChangeState(Object oldValue, Object newValue) {
		fireChangeState(oldValue, newValue, DataChangeEventType.CHANGED);
	}

	public void fireChangeState(Object oldValue, Object newValue, DataChangeEventType type) {
		DataChangeEvent evt = new DataChangeEvent(this, oldValue, newValue, type);
		for (ChangeListener l : _listeners.getListeners(ChangeListener.class)) {
			l.stateChanged(evt);
		}
	}

	public Object objectValue() {
		return _value;
	}

	/** Changes the value; the listeners are told only of a real change. */
	public void setValue(Object value) {
		setValue(value, DataChangeEventType.CHANGED);
	}

	public void setValue(Object value, DataChangeEventType type) {
		if (value == _value || (value != null && value.equals(_value))) {
			return;
		}
		Object old = _value;
		_value = value;
		fireChangeState(old, value, type);
	}

	public double doubleValue() {
		return _value instanceof Number ? ((Number) _value).doubleValue() : 0.0;
	}

	public void setValue(double value) {
		setValue(Double.valueOf(value));
	}

	public boolean booleanValue() {
		return Boolean.TRUE.equals(_value);
	}

	public void setValue(boolean value) {
		setValue(Boolean.valueOf(value));
	}
}
