package ETree.Doc;

import Cvt.Law.Law;
import Cvt.Logical.Logical;

import ETree.EApplOptionsCreator;

import java.awt.Graphics2D;

/**
 * Graphic of an initiating event: a box with its name, from which the scenarios of the tree leave.
 */
public class EToolInitEvt extends EToolNode {

	@Override
	public Object clone() {
		EToolInitEvt clone = new EToolInitEvt();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return EApplOptionsCreator.K_INITEVENT;
	}

	@Override
	protected String getXMLType() {
		return "initevt";
	}

	@Override
	public void updateRessources(Graphics2D g) {
		updateBox(g);
	}

	/** The name of the event; the tool tip adds its description and its law. */
	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		Logical log = getLogical();
		Law law = forToolTip && log != null ? log.getLawProperty("Law") : null;
		return getLogInfo(log, forToolTip) + (law == null ? "" : "\n" + law);
	}
}
