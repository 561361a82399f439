/*
 * Draws a barrier node as a 24 by 24 square holding the barrier icon, followed by its text. The
 * icon is grey or coloured by whether the barrier is to study, and by the law's mode. The tooltip
 * and info come from the node's barrier law when it has one, otherwise from the node.
 */
package Risk.Doc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolNodeRect;

import ETree.Doc.ELogBarrierLaw;

import Risk.Res.DToolBarrierIcon;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

/**
 * Graphic of a barrier node of a risk study: the symbol of the barrier (coloured by its type) with
 * its name under it.
 */
public class DToolBarrier extends ToolNodeRect {

	public static final String OPTION_KEY = "RiskBarrierNode";
	private static final int SIZE = 24;

	@Override
	public Object clone() {
		DToolBarrier clone = new DToolBarrier();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType() {
		return "dbarrier";
	}

	@Override
	protected double getRectWidth() {
		return SIZE;
	}

	@Override
	protected double getRectHeight() {
		return SIZE;
	}

	@Override
	protected Dimension2D getObervedIconDimension() {
		// A zero dimension reserves no room for an observed icon on this small symbol.
		return new Dimension(0, 0);
	}

	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		ELogBarrierLaw law = getLogical() instanceof DLogBarrierNode node ? node.getBarrierLaw() : null;
		return law != null ? getLogInfo(law, forToolTip) : getLogInfo(getLogical(), forToolTip);
	}

	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		// toStudy is false for anything but a barrier node. Without a law, the mode falls back to
		// BARRIER.
		boolean toStudy = getLogical() instanceof DLogBarrierNode node && node.getBarrierType() == ELogBarrierLaw.BarrierType.TOSTUDY;
		ELogBarrierLaw law = getLogical() instanceof DLogBarrierNode node ? node.getBarrierLaw() : null;
		// The icon is painted at the top-left of the aligned bounds, and the text is drawn
		// afterwards.
		new DToolBarrierIcon(SIZE, SIZE, toStudy, law == null ? ETree.Doc.BarrierMode.BARRIER : law.getBarrierMode())
				.paintIcon(null, g, (int) m_alignBounds.getX(), (int) m_alignBounds.getY());
		drawInfo(g, drawingInfo);
	}
}
