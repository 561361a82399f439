// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

/**
 * Small stand-in for the outside BDD engine (Albizia): an error or a warning reported by the
 * engine.
 */
public class AlbiError {
	private final boolean _warning;
	private final String _message;

	public AlbiError(boolean warning, String message) {
		_warning = warning;
		_message = message;
	}

	public boolean isWarning() {
		return _warning;
	}

	public String getMessag() {
		return _message;
	}

	@Override
	public String toString() {
		return (_warning ? "warning: " : "error: ") + _message;
	}
}
