package Tree.Doc;

import Cvt.Logical.LogLink;

/**
 * Link of a fault tree, from a gate to one of its inputs.
 */
public class TLogLink extends LogLink {

	public static final int DATA_TYPE = 12;

	@Override
	public int getDataType() {
		return DATA_TYPE;
	}

	@Override
	public String getBaseName() {
		return "L";
	}

	@Override
	public TLogLink clone() {
		TLogLink clone = new TLogLink();
		clone.copy(this);
		return clone;
	}
}
