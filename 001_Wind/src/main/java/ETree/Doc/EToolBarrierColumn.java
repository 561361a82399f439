package ETree.Doc;

import Bool.Doc.BoolGetInfoUtils;

import Cvt.Box.BoxEditOneLog;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolDraw;

import ETree.EApplOptionsCreator;

import java.awt.Graphics2D;

/**
 * Column of a barrier: the graphic of the barrier (its name and results in the header), above the
 * barrier nodes where the scenarios meet it.
 */
public class EToolBarrierColumn extends EToolColumn {

	@Override
	public Object clone() {
		EToolBarrierColumn clone = new EToolBarrierColumn();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return EApplOptionsCreator.K_BARRIER;
	}

	@Override
	protected String getXMLType() {
		return "barrier";
	}

	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		StringBuilder sb = new StringBuilder();
		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		GetInfoUtils.appendName(sb, params);
		GetInfoUtils.appendDesc(sb, params);
		BoolGetInfoUtils.appendScriptItems(sb, params);
		return sb.toString();
	}

	/** The barrier (its law) is edited in the row of the table of the barriers. */
	@Override
	public void setProperties() {
		BoxEditOneLog.editLogical(this, ELogDefineFactory.MNG_TYPE, ELogBarrierLaw.DATA_TYPE);
	}

	/** Width of the column: the option, or more for the nodes standing in it. */
	@Override
	public void updateRessources(Graphics2D g) {
		_width = computeWidthFromNodes(ToolDraw::getWidth, 2 * EToolSequenceColumn.MARGE_INSIDE_COL);
		super.updateRessources(g);
	}
}
