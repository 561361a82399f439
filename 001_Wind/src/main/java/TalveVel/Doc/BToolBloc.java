package TalveVel.Doc;

import Cvt.Appl;
import Cvt.Box.BoxEditOneLog;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNodeRect;
import Cvt.Law.Law;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogFromDefine;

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

	/** The name of the bloc; the tool tip adds its description and its law. */
	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		Logical log = getLogical();
		if (log == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(log.getExport());
		if (forToolTip) {
			Object desc = log.getProperty(Logical.PROP_DESC);
			if (desc != null && !desc.toString().isEmpty()) {
				sb.append('\n').append(desc);
			}
			Law law = log.getLawProperty("Law");
			if (law != null) {
				sb.append('\n').append(law);
			}
		}
		return sb.toString();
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
		editLogical(this, BLogBloc.DATA_TYPE);
	}

	/**
	 * Edits the logical of the graphic in the row of the table of its type; the changes are one
	 * command of the undo list, undone when the box is cancelled.
	 */
	static void editLogical(ToolGraph tg, int dataType) {
		Document doc = tg.getParentDoc();
		Logical log = tg.getLogical();
		Appl appl = doc == null ? null : doc.getAppl();
		if (log == null || appl == null) {
			return;
		}
		CmdArray cmds = new CmdArray(doc);
		BoxEditOneLog box = new BoxEditOneLog(appl.getFrame(), appl) {
			private static final long serialVersionUID = 1L;

			@Override
			protected ModelTableLog createModelTableLog() {
				return new ModelTableLogFromDefine(appl, BLogDefineFactory.MNG_TYPE, dataType);
			}
		};
		box.setLogical(log, cmds);
		if (box.DoModal() && !cmds.noEffect()) {
			doc.addCommandUndo(cmds);
		}
		doc.refresh(tg);
	}
}
