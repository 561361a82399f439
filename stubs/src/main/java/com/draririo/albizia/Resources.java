// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia;

/**
 * Small stand-in for the outside BDD engine (Albizia): engine-wide names.
 */
public final class Resources {
	/** Name of the engine, used as prefix of engine attributes. */
	public static final String NAME = "Albizia";
	/** Line separator of every file the engine writes. */
	public static final String CR = "\n";
	/** System property holding the encoding of the files the engine saves. */
	public static final String PROP_ENCODING = "albizia.encoding";

	private Resources() {
	}
}
