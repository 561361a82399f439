// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

/**
 * Small stand-in for the outside BDD engine (Albizia): thrown when a computation is stopped on
 * request of its {@link AlbiControlCompute}.
 */
public class AlbiStopComputeException extends Exception {
	private static final long serialVersionUID = 1L;

	public AlbiStopComputeException() {
		super("Computation stopped");
	}
}
