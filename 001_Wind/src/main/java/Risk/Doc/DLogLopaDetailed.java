package Risk.Doc;

import Cvt.Logical.Logical;

import java.util.Collection;

/**
 * Detailed layer of protection analysis: one scenario ("Scenario": the barrier nodes and links of one path) from a cause to a feared event.
 */
public class DLogLopaDetailed extends DLogLopa {

	public static final int DATA_TYPE = 303;

	public DLogLopaDetailed() {
		super(DATA_TYPE);
	}

	@Override
	public DLogLopaDetailed clone() {
		DLogLopaDetailed clone = new DLogLopaDetailed();
		clone.copy(this);
		return clone;
	}

	public static final String PROP_SCENARIO = "Scenario";

	/** The barrier nodes and links of the path, in their order. */
	public Collection<Logical> getScenario() {
		return getLogicalsUsed(PROP_SCENARIO, Logical.class);
	}

	/** The scenario of the current risk is not written for a single path. */
	@Override
	public boolean withDagScenarioP1() {
		return false;
	}
}
