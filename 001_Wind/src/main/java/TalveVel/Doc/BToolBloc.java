package TalveVel.Doc;

import Bool.Doc.BoolGetInfoUtils;

import Cvt.Box.BoxEditOneLog;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNodeRect;
import Cvt.Law.Law;
import Cvt.Logical.Logical;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Dimension2D;

/**
 * Graphic of a bloc of a block diagram: a box with the name of the bloc under it.
 */
public class BToolBloc extends ToolNodeRect {

	public static final String OPTION_KEY = "Bloc";

	@Override
	public Object clone() {
		BToolBloc clone = new BToolBloc();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType() {
		return "bloc";
	}

	@Override
	protected double getRectWidth() {
		return 60;
	}

	@Override
	protected double getRectHeight() {
		return 30;
	}

	@Override
	protected Dimension2D getObervedIconDimension() {
		return new Dimension(0, 0);
	}

	/**
	 * The name of the bloc and the results its script (option "AddInfoString") asks for; the tool
	 * tip adds its description and its law.
	 */
	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		Logical log = getLogical();
		Law law = forToolTip && log != null ? log.getLawProperty("Law") : null;
		StringBuilder scripts = new StringBuilder();
		BoolGetInfoUtils.appendScriptItems(scripts, new GetInfoUtils.GetInfoParams(this));
		return getLogInfo(log, forToolTip) + (law == null ? "" : "\n" + law) + (scripts.isEmpty() ? "" : "\n" + scripts.toString().strip());
	}

	/** A source has an arrow coming into its box, a target an arrow leaving it. */
	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		super.doDraw(g, drawingInfo);
		if (getLogical() instanceof BLogBloc bloc && (bloc.isSource() || bloc.isTarget())) {
			int y = (int) m_alignBounds.getCenterY();
			g.setColor(Color.BLACK);
			if (bloc.isSource()) {
				int x = (int) m_alignBounds.getMinX();
				g.fill(new Polygon(new int[] { x - 8, x, x - 8 }, new int[] { y - 5, y, y + 5 }, 3));
			}
			if (bloc.isTarget()) {
				int x = (int) m_alignBounds.getMaxX();
				g.fill(new Polygon(new int[] { x, x + 8, x }, new int[] { y - 5, y, y + 5 }, 3));
			}
		}
	}

	@Override
	public void setProperties() {
		BoxEditOneLog.editLogical(this, BLogDefineFactory.MNG_TYPE, BLogBloc.DATA_TYPE);
	}
}
