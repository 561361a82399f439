/*
 * A node tool for data type 601, first in WToolNode's drawing priority. Outside simulation, its
 * extra draw images are the WLogTechnician users that point at its logical through "location". In
 * simulation, it uses WToolNode's simulator-based images.
 */
package Wind.Tools;

import Cvt.Graphic.ToolDrawImageProvider;

import Wind.Log.Resource.WLogTechnician;

import java.util.Collection;

public class WToolPort extends WToolNode {

	public static final String OPTION_KEY = "port";

	public WToolPort() {
		super(601);
	}

	@Override
	public Object clone() {
		WToolPort elt = new WToolPort();
		elt.copy(this);
		return elt;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	public Collection<? extends ToolDrawImageProvider> getAdditionalDrawImages() {
		if (!isModeSimul()) {
			return getLogical().getParentUsers(WLogTechnician.class, "location");
		}

		return super.getAdditionalDrawImages();
	}

}
