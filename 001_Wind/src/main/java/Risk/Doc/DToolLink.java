package Risk.Doc;

import Cvt.Graphic.ToolLinkPoly;

/**
 * Link of a risk study (drawing options "dlink").
 */
public class DToolLink extends ToolLinkPoly {

	public static final String OPTION_KEY = "dlink";

	@Override
	public Object clone() {
		DToolLink clone = new DToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}
}
