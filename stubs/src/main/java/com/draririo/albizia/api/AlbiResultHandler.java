// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import java.io.IOException;

/**
 * Small stand-in for the outside BDD engine (Albizia): receives the results of a computation as
 * nested elements (Magnitude, System, Component, Time) and the values played inside them.
 */
public interface AlbiResultHandler {

	/** Optional values a handler may show. */
	enum Displayable {
		MEAN, SUM
	}

	void startDocument() throws IOException;

	void startElement(String element, Object param) throws IOException;

	void playValue(AlbiResultMagn result) throws IOException;

	void endElement(String element, Object param) throws IOException;

	void endDocument() throws IOException;

	boolean withDisplay(Displayable dsp);
}
