// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

/**
 * Small stand-in for the outside BDD engine (Albizia): a result handler whose optional values are
 * chosen by its user.
 */
public interface AlbiResultDefineHandler extends AlbiResultHandler {
	void setDisplay(Displayable dsp, boolean display);
}
