package Tree.Doc;

import Cvt.Graphic.ToolLinkPoly;

/**
 * Link of a fault tree, from a gate down to one of its inputs (drawing options "tlink").
 */
public class TToolLink extends ToolLinkPoly {

	public static final String OPTION_KEY = "tlink";

	@Override
	public Object clone() {
		TToolLink clone = new TToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}
}
