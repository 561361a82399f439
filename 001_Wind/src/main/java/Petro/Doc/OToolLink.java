package Petro.Doc;

import Cvt.Graphic.ToolLinkPoly;

/**
 * Graphic of a link of a production flow model.
 */
public class OToolLink extends ToolLinkPoly {

	public static final String OPTION_KEY = "olink";

	@Override
	public Object clone() {
		OToolLink clone = new OToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}
}
