package Risk.Doc;

/**
 * Simplified layer of protection analysis: all the scenarios from a cause to a feared event, with all the barriers met on the way.
 */
public class DLogLopaSimplER extends DLogLopa {

	public static final int DATA_TYPE = 306;

	public DLogLopaSimplER() {
		super(DATA_TYPE);
	}

	@Override
	public DLogLopaSimplER clone() {
		DLogLopaSimplER clone = new DLogLopaSimplER();
		clone.copy(this);
		return clone;
	}
}
