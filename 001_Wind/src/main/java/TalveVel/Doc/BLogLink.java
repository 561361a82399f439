package TalveVel.Doc;

import Cvt.Logical.LogLink;

/**
 * Link of a block diagram: the flow goes from its source to its destination.
 */
public class BLogLink extends LogLink {

	public static final int DATA_TYPE = 22;

	@Override
	public int getDataType() {
		return DATA_TYPE;
	}

	@Override
	public String getBaseName() {
		return "L";
	}

	@Override
	public BLogLink clone() {
		BLogLink clone = new BLogLink();
		clone.copy(this);
		return clone;
	}
}
