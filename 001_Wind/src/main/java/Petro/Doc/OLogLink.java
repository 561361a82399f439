package Petro.Doc;

import Cvt.Logical.LogLink;

/**
 * Link of a production flow model: the flows go from its source to its destination.
 */
public class OLogLink extends LogLink {

	@Override
	public OLogLink clone() {
		OLogLink clone = new OLogLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return PetroManager.LINKS;
	}

	@Override
	public String getBaseName() {
		return "L";
	}
}
