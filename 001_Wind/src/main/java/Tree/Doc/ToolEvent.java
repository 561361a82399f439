package Tree.Doc;

import Tree.Res.ToolEventIcon16;

import javax.swing.Icon;

/**
 * Graphic of an event of a fault tree: a box with the name of the event, the symbol of its kind
 * under it.
 */
public class ToolEvent extends TToolNode {

	public static final String OPTION_KEY = "Event";

	@Override
	public Object clone() {
		ToolEvent clone = new ToolEvent();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType() {
		return "event";
	}

	@Override
	protected Icon getSymbol() {
		return new ToolEventIcon16(getLogical() instanceof LogEvt evt ? evt.getEventType() : EventType.BASE);
	}
}
