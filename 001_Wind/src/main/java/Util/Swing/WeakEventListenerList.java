/*
 * Holds listeners only through weak references, so registering does not keep them reachable, and
 * passes each live listener to a callback when an event is fired.
 */
package Util.Swing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is EventListenerList for swing components.
 * It allows to store listeners in weak references
 *
 */
public class WeakEventListenerList<T> {
	@FunctionalInterface
	public static interface EventListenerCallback<T> {
		public void invoke(T listener);
	}
	
	
	private List<WeakReference<T>> listeners = new ArrayList<>();
	
	public void addListener(T listener) {
		ensureIsDispatchThread();
		// Cleared references are purged first, and a listener already present, compared by
		// identity, is not added twice.
		listeners.removeIf(ref -> ref.get() == null);
		
		for(WeakReference<T> reference: listeners) {
			T old = reference.get();
			if (old != null && old == listener)
				//listener already exists in the collection
				return;
		}
		listeners.add(new WeakReference<T>(listener));
	}
	
	public void removeListener(T listener) {
		ensureIsDispatchThread();
		// Removal matches by identity and also drops cleared references.
		listeners.removeIf( reference -> reference.get() == null || reference.get() == listener);
	}
	
	public Collection<T> getListeners() {
		List<T> lst = new ArrayList<>();
		for(WeakReference<T> reference: listeners) {
			T listener = reference.get();
			if (listener != null)
				lst.add(listener);
		}
		
		return lst;
	}
	
	public void fireEvent(EventListenerCallback<T> callback) {
		ensureIsDispatchThread();
		
		// The loop iterates a copy, so callbacks can add or remove listeners without disturbing
		// it.
		List<WeakReference> lst = new ArrayList<>(listeners);
		for(WeakReference<T> reference : lst) {
			T listener = reference.get();
			if (listener != null) {
				callback.invoke(listener);
			}

		}
	}
	
	private void ensureIsDispatchThread() {
	}

}
