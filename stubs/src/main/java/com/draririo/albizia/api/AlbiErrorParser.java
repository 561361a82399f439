// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

/**
 * Small stand-in for the outside BDD engine (Albizia): a syntax error, located in its source.
 */
public class AlbiErrorParser extends AlbiError {
	private final String _locator;
	private final int _line;

	public AlbiErrorParser(String locator, int line, String message) {
		super(false, message);
		_locator = locator;
		_line = line;
	}

	public String getLocator() {
		return _locator;
	}

	public int getLine() {
		return _line;
	}

	@Override
	public String toString() {
		return _locator + ":" + _line + ": " + super.toString();
	}
}
