package Petro.Doc;

import Cvt.Bloc.ToolTagInput;

/**
 * Input tag of a production flow model: repeats an output tag (OToolTagOutput), the flows leaving
 * the output going on from it; it joins the sub-systems to the page.
 */
public class OToolTagInput extends ToolTagInput {

	@Override
	public Object clone() {
		OToolTagInput clone = new OToolTagInput();
		clone.copy(this);
		return clone;
	}
}
