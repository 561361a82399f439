// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Small stand-in for the outside BDD engine (Albizia): collects the errors and warnings of one
 * engine operation.
 */
public class AlbiErrorHandler implements Iterable<AlbiError> {
	private final List<AlbiError> _errors = new ArrayList<>();

	public void add(AlbiError error) {
		_errors.add(error);
	}

	public boolean isEmpty() {
		return _errors.isEmpty();
	}

	/** True if at least one message is an error and not a warning. */
	public boolean withError() {
		return _errors.stream().anyMatch(e -> !e.isWarning());
	}

	@Override
	public Iterator<AlbiError> iterator() {
		return _errors.iterator();
	}

	@Override
	public String toString() {
		return _errors.toString();
	}
}
