package TalveVel.Doc;

import Cvt.Bloc.ToolTagInput;

/**
 * Input tag of a block diagram: repeats an output tag, the flow leaving the output going on from it.
 */
public class BToolTagInput extends ToolTagInput {

	public BToolTagInput() {
		super();
	}
}
