// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

/**
 * Small stand-in for the outside BDD engine (Albizia): creates the computations on a built
 * diagram.
 */
public final class AlbiComputeFactory {
	private static final AlbiComputeFactory INSTANCE = new AlbiComputeFactory();

	private AlbiComputeFactory() {
	}

	public static AlbiComputeFactory getInstance() {
		return INSTANCE;
	}

	public AlbiComputePr createComputePr(AlbiStore store, AlbiBDD bdd) {
		return new AlbiComputePr(store, bdd);
	}

	public AlbiComputeScale createComputeScale(AlbiStore store, AlbiBDD bdd) {
		return new AlbiComputeScale(store, bdd);
	}

	public AlbiComputeIF createComputeIF(AlbiStore store, AlbiBDD bdd) {
		return new AlbiComputeIF(store, bdd);
	}
}
