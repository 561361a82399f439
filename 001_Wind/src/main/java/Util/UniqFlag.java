package Util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives values never given before, to mark the nodes visited by one walk of a graph.
 */
public final class UniqFlag {

	private static final AtomicLong _last = new AtomicLong();

	private UniqFlag() {
	}

	public static long get() {
		return _last.incrementAndGet();
	}
}
