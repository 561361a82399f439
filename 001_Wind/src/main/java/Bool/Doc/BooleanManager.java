package Bool.Doc;

import Bool.Computation.BoolComputeHelper;

/**
 * Data manager of a boolean model: it gives the helper writing its DAG and reading the results,
 * and keeps the diagrams between two computations.
 */
public interface BooleanManager extends ComputeCacheProvider {

	BoolComputeHelper getComputeHelper();
}
