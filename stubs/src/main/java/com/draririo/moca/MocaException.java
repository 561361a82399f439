// Small stand-in for the outside Monte Carlo simulation engine (see README).
package com.draririo.moca;

/**
 * Small stand-in for the outside Monte Carlo engine: error raised while reading or simulating a net.
 */
public class MocaException extends Exception {
	private static final long serialVersionUID = 1L;

	public MocaException(String message) {
		super(message);
	}
}
