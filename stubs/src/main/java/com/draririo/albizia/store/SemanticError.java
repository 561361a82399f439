// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.store;

import com.draririo.albizia.api.AlbiError;

/**
 * Small stand-in for the outside BDD engine (Albizia): an error or warning about one element of
 * the model (a variable, a law, a common cause group).
 */
public class SemanticError extends AlbiError {
	private final String _current;

	public SemanticError(boolean warning, String current, String message) {
		super(warning, message);
		_current = current;
	}

	/** The element the message is about. */
	public String getCurrent() {
		return _current;
	}

	@Override
	public String toString() {
		return _current + ": " + super.toString();
	}
}
