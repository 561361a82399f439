package Tree.Doc;

import Bool.Doc.GateType;

import Tree.Res.ToolGateIcon16;

import javax.swing.Icon;

/**
 * Graphic of a gate of a fault tree: a box with the name of the gate, its operator drawn under the
 * box; its inputs hang below it.
 */
public class ToolGate extends TToolNode {

	public static final String OPTION_KEY = "Gate";

	@Override
	public Object clone() {
		ToolGate clone = new ToolGate();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType() {
		return "gate";
	}

	@Override
	protected Icon getSymbol() {
		return new ToolGateIcon16(getLogical() instanceof LogGate gate ? gate.getGateType() : GateType.OR);
	}
}
