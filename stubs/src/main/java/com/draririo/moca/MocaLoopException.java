// Small stand-in for the outside Monte Carlo simulation engine (see README).
package com.draririo.moca;

/**
 * Small stand-in for the outside Monte Carlo engine: too many firings without the time moving
 * (the "MaxLoop" option).
 */
public class MocaLoopException extends MocaException {
	private static final long serialVersionUID = 1L;

	public MocaLoopException(String message) {
		super(message);
	}
}
