package TalveVel.Doc;

import Cvt.Bloc.ToolTagOutput;

/**
 * Output tag of a block diagram: the flow leaving it goes on from the input tags repeating it.
 */
public class BToolTagOutput extends ToolTagOutput {

	@Override
	public Object clone() {
		BToolTagOutput clone = new BToolTagOutput();
		clone.copy(this);
		return clone;
	}
}
