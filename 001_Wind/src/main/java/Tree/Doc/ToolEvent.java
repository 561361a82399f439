package Tree.Doc;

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

import Tree.Res.ToolEventIcon16;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

/**
 * Graphic of an event of a fault tree: a box with the name of the event, the symbol of its kind
 * under it.
 */
public class ToolEvent extends ToolNodeRect {

	public static final String OPTION_KEY = "Event";
	private static final int SYMBOL = 16;

	@Override
	public Object clone() {
		ToolEvent clone = new ToolEvent();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType() {
		return "event";
	}

	@Override
	protected double getRectWidth() {
		return 70;
	}

	@Override
	protected double getRectHeight() {
		return 30;
	}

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

	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		super.doDraw(g, drawingInfo);
		EventType type = getLogical() instanceof LogEvt evt ? evt.getEventType() : EventType.BASE;
		new ToolEventIcon16(type).paintIcon(null, g, (int) (m_alignBounds.getCenterX() - SYMBOL / 2.0), (int) m_alignBounds.getMaxY());
	}

	/** Links reach the event on its top. */
	@Override
	public void refreshHeatPoint() {
		super.refreshHeatPoint();
		_pointSrc.setLocation(m_alignBounds.getCenterX(), m_alignBounds.getMaxY() + SYMBOL);
		_pointDst.setLocation(m_alignBounds.getCenterX(), m_alignBounds.getMinY() - 1);
	}

	@Override
	public void setProperties() {
		editLogical(this, LogEvt.DATA_TYPE);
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
				return new ModelTableLogFromDefine(appl, TLogDefineFactory.MNG_TYPE, dataType);
			}
		};
		box.setLogical(log, cmds);
		if (box.DoModal() && !cmds.noEffect()) {
			doc.addCommandUndo(cmds);
		}
		doc.refresh(tg);
	}
}
