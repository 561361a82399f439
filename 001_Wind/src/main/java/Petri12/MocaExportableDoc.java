package Petri12;

import Petri12.Computation.QComputeCache;

/**
 * A document computed and simulated through the Petri12 net it is exported to. The exported net
 * is kept until the document changes.
 */
public interface MocaExportableDoc {

	/** Net exported for the simulations. */
	QComputeCache getCacheSimul();

	/** Net exported for the computations. */
	QComputeCache getCacheCompute();

	/** Forgets the exported nets. */
	void invalideComputeCache();

	/** Whether the flows of the net are tables (else one variable by flow). */
	boolean isTabsFlow();
}
