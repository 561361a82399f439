package Tree.Doc;

import Bool.Doc.GateType;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolNodeRect;
import Cvt.Logical.Logical;

import Tree.Res.ToolGateIcon16;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

/**
 * Graphic of a gate of a fault tree: a box with the name of the gate, its operator drawn under the
 * box; its inputs hang below it.
 */
public class ToolGate extends ToolNodeRect {

	public static final String OPTION_KEY = "Gate";
	private static final int SYMBOL = 16;

	@Override
	public Object clone() {
		ToolGate clone = new ToolGate();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType() {
		return "gate";
	}

	@Override
	protected double getRectWidth() {
		return 70;
	}

	@Override
	protected double getRectHeight() {
		return 30;
	}

	/** Room for the symbol of the operator under the box. */
	@Override
	protected Dimension2D getObervedIconDimension() {
		return new Dimension(SYMBOL, SYMBOL);
	}

	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		Logical log = getLogical();
		if (log == null) {
			return "";
		}
		Object desc = log.getProperty(Logical.PROP_DESC);
		return forToolTip && desc != null && !desc.toString().isEmpty() ? log.getExport() + "\n" + desc : log.getExport();
	}

	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		super.doDraw(g, drawingInfo);
		GateType type = getLogical() instanceof LogGate gate ? gate.getGateType() : GateType.OR;
		new ToolGateIcon16(type).paintIcon(null, g, (int) (m_alignBounds.getCenterX() - SYMBOL / 2.0), (int) m_alignBounds.getMaxY());
	}

	/** Links leave the gate from under its symbol and reach it on its top. */
	@Override
	public void refreshHeatPoint() {
		super.refreshHeatPoint();
		_pointSrc.setLocation(m_alignBounds.getCenterX(), m_alignBounds.getMaxY() + SYMBOL);
		_pointDst.setLocation(m_alignBounds.getCenterX(), m_alignBounds.getMinY() - 1);
	}

	@Override
	public void setProperties() {
		ToolEvent.editLogical(this, LogGate.DATA_TYPE);
	}
}
