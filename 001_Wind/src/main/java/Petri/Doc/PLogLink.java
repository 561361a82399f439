package Petri.Doc;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

/**
 * Arc of a Petri net, between a place and a transition. "Weight" is the number of tokens it moves;
 * a negative weight on an arc into a transition makes it an inhibitor arc.
 */
public class PLogLink extends LogLink {

	public PLogLink() {
		setProperty("Weight", new FormatLogicals("1"));
	}

	@Override
	public int getDataType() {
		return 31;
	}

	@Override
	public String getBaseName() {
		return "L";
	}

	@Override
	public Logical clone() {
		PLogLink clone = new PLogLink();
		clone.copy(this);
		return clone;
	}
}
