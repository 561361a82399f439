/*
 * Keeps a count from zero that threads raise atomically.
 */
package Util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A counter shared between threads.
 */
public class Cpt {

	private final AtomicInteger _value = new AtomicInteger();

	public int getValue() {
		return _value.get();
	}

	/**
	 * Returns the raised count, 1 after the first call.
	 */
	public int incValue() {
		return _value.incrementAndGet();
	}
}
