package Tree.Doc;

import Cvt.Box.BoxEditOneLog;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolNodeRect;
import Cvt.Law.Law;
import Cvt.Logical.Logical;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

import javax.swing.Icon;

/**
 * Graphic of a node of a fault tree: a box with the name of the node, the symbol of its kind drawn
 * under the box. Links leave the node from under its symbol and reach it on its top.
 */
public abstract class TToolNode extends ToolNodeRect {

	protected static final int SYMBOL = 16;

	@Override
	protected double getRectWidth() {
		return 70;
	}

	@Override
	protected double getRectHeight() {
		return 30;
	}

	/** Room for the symbol under the box. */
	@Override
	protected Dimension2D getObervedIconDimension() {
		return new Dimension(SYMBOL, SYMBOL);
	}

	/** The name of the node; the tool tip adds its description and its law. */
	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		Logical log = getLogical();
		Law law = forToolTip && log != null ? log.getLawProperty("Law") : null;
		return getLogInfo(log, forToolTip) + (law == null ? "" : "\n" + law);
	}

	/** The symbol of the kind of the node. */
	protected abstract Icon getSymbol();

	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		super.doDraw(g, drawingInfo);
		getSymbol().paintIcon(null, g, (int) (m_alignBounds.getCenterX() - SYMBOL / 2.0), (int) m_alignBounds.getMaxY());
	}

	@Override
	public void refreshHeatPoint() {
		super.refreshHeatPoint();
		_pointSrc.setLocation(m_alignBounds.getCenterX(), m_alignBounds.getMaxY() + SYMBOL);
		_pointDst.setLocation(m_alignBounds.getCenterX(), m_alignBounds.getMinY() - 1);
	}

	@Override
	public void setProperties() {
		Logical log = getLogical();
		if (log != null) {
			BoxEditOneLog.editLogical(this, TLogDefineFactory.MNG_TYPE, log.getDataType());
		}
	}
}
