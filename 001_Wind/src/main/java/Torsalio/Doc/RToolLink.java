package Torsalio.Doc;

import Cvt.Graphic.ToolLinkPoly;

/**
 * Link of a reliability network (drawing options "RLink").
 */
public class RToolLink extends ToolLinkPoly {

	public static final String OPTION_KEY = "RLink";

	@Override
	public Object clone() {
		RToolLink clone = new RToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}
}
