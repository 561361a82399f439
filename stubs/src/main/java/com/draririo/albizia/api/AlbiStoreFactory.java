// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

/**
 * Small stand-in for the outside BDD engine (Albizia): creates the stores.
 */
public final class AlbiStoreFactory {
	private static final AlbiStoreFactory INSTANCE = new AlbiStoreFactory();

	private AlbiStoreFactory() {
	}

	public static AlbiStoreFactory getInstance() {
		return INSTANCE;
	}

	public AlbiStore createStore() {
		return new AlbiStore();
	}
}
