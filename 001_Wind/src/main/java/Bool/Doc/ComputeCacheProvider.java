package Bool.Doc;

/**
 * Gives the cache kept between the computations of a model (the decision diagrams already built).
 */
public interface ComputeCacheProvider {

	/** The cache, created on first use. */
	default Object getCache() {
		return BoolBDDCache.getCache(this);
	}

	/** Forgets the diagrams of the cache. */
	default void invalidateCache() {
		((BoolBDDCache) getCache()).invalidComputeCache();
	}

	/** Ends the use of the cache by the computation that locked it. */
	default void unlockCache() {
		((BoolBDDCache) getCache()).unlock();
	}
}
