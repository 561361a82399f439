package Bool.Doc;

import Bool.WithBooleanReference;

import Cvt.Law.Law;
import Cvt.Logical.Logical;

/**
 * A leaf of the boolean model: a failure mode carrying a failure law ("Law" property).
 */
public interface FailureMode extends DagVariable, WithLawBehavior {

	/** Property holding the probability allocated to the failure mode (0: none). */
	String PROP_ALLOCATION = "Allocation";

	default Law getLaw() {
		return ((Logical) this).getLawProperty("Law");
	}

	/** A failure mode taking its truth from a reference is not a leaf of the DAG. */
	default boolean canBeLeafInDag() {
		return !(this instanceof WithBooleanReference wbr && wbr.getBooleanReference() != null);
	}

	/** A failure mode forced to true or false can not join a common cause group. */
	default boolean isCCFAllowed() {
		return !isForced();
	}
}
