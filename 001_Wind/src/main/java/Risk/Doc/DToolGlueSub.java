package Risk.Doc;

import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolGraph;

/**
 * A sub-system of a risk study: the group holding the states before a state, glued with the
 * shortcut of that state.
 */
public class DToolGlueSub extends ToolGlue {

	/** Opens the group. */
	@Override
	public void setProperties() {
		for (ToolGraph tg : _glued) {
			if (tg instanceof ToolGroup grp) {
				grp.setProperties();
				return;
			}
		}
	}

	@Override
	protected String getXMLType() {
		return "gluesub";
	}
}
