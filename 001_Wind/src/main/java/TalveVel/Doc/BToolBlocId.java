package TalveVel.Doc;

import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReportNet;

import java.awt.Graphics2D;

/**
 * A bloc shown again (repeated bloc): the links joined to it are links of the bloc it repeats.
 */
public class BToolBlocId extends ToolReportNet {

	public static final String OPTION_KEY = "BlocId";
	public static final String XML_TYPE = "blocid";

	@Override
	public Object clone() {
		BToolBlocId clone = new BToolBlocId();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType() {
		return XML_TYPE;
	}

	@Override
	public boolean isPropertiesModificable() {
		return false;
	}

	/** Only a bloc may be repeated. */
	@Override
	protected boolean acceptCreateOn(ToolGraph grf) {
		return grf instanceof BToolBloc;
	}

	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		return _observed instanceof ToolNode node ? node.getInfo(g, forToolTip) : "";
	}
}
