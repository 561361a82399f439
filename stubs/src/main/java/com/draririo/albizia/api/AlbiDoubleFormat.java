// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

/**
 * Small stand-in for the outside BDD engine (Albizia): how the engine writes real numbers.
 */
public interface AlbiDoubleFormat {
	String format(double value);
}
