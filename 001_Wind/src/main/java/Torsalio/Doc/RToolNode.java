package Torsalio.Doc;

import Cvt.Graphic.ToolNodeRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

/**
 * Graphic of a node of a reliability network: a small box with the name of the node under it.
 */
public class RToolNode extends ToolNodeRect {

	public static final String OPTION_KEY = "Node";

	@Override
	public Object clone() {
		RToolNode clone = new RToolNode();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType() {
		return "rnode";
	}

	@Override
	protected double getRectWidth() {
		return 30;
	}

	@Override
	protected double getRectHeight() {
		return 30;
	}

	@Override
	protected Dimension2D getObervedIconDimension() {
		return new Dimension(0, 0);
	}

	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		return getLogInfo(getLogical(), forToolTip);
	}
}
