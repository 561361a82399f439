package ETree.Doc;

import Cvt.Graphic.ToolLinkPoly;

/**
 * Link of an event tree (drawing options "ELink"), from a node to the next one of the scenario.
 */
public class EToolLink extends ToolLinkPoly {

	public static final String OPTION_KEY = "ELink";

	@Override
	public Object clone() {
		EToolLink clone = new EToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}
}
