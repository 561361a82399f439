package Risk.Doc;

/**
 * Layer of protection analysis of the scenarios going from a cause to a feared event without reaching another state on the way.
 */
public class DLogLopaWithoutIntermediate extends DLogLopa {

	public static final int DATA_TYPE = 305;

	public DLogLopaWithoutIntermediate() {
		super(DATA_TYPE);
	}

	@Override
	public DLogLopaWithoutIntermediate clone() {
		DLogLopaWithoutIntermediate clone = new DLogLopaWithoutIntermediate();
		clone.copy(this);
		return clone;
	}
}
