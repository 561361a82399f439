package Petro.Doc;

import Cvt.Bloc.ToolTagOutput;

/**
 * Output tag of a production flow model: where a sub-system's flows leave it, towards the input
 * tags that observe it.
 */
public class OToolTagOutput extends ToolTagOutput {

	@Override
	public Object clone() {
		OToolTagOutput clone = new OToolTagOutput();
		clone.copy(this);
		return clone;
	}
}
