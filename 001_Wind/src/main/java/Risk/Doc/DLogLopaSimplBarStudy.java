package Risk.Doc;

/**
 * Simplified layer of protection analysis of the barriers to study: the scenarios from a cause to a feared event, with the risk reduction the barriers to study must bring (requirement "req"); the analyses of one name share the requirement.
 */
public class DLogLopaSimplBarStudy extends DLogLopa {

	public static final int DATA_TYPE = 307;

	public DLogLopaSimplBarStudy() {
		super(DATA_TYPE);
	}

	@Override
	public DLogLopaSimplBarStudy clone() {
		DLogLopaSimplBarStudy clone = new DLogLopaSimplBarStudy();
		clone.copy(this);
		return clone;
	}

	public static final String PROP_REQUIREMENT = "req";
}
