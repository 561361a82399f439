package ETree.Doc;

import Cvt.Box.BoxEditOneLog;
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

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	/** The branch (success or failure of the barrier, specific law) is edited in the row of the table of the links. */
	@Override
	public void setProperties() {
		BoxEditOneLog.editLogical(this, ELogDefineFactory.MNG_TYPE, ELogLink.DATA_TYPE);
	}
}
