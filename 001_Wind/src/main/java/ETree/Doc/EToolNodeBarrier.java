package ETree.Doc;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import ETree.EApplOptionsCreator;

import java.awt.Graphics2D;

/**
 * Graphic of a barrier node: a small box with the name of its barrier, where the scenarios split
 * into the success and the failure of the barrier.
 */
public class EToolNodeBarrier extends EToolNode {

	@Override
	public Object clone() {
		EToolNodeBarrier clone = new EToolNodeBarrier();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return EApplOptionsCreator.K_NODEBARRIER;
	}

	@Override
	protected String getXMLType() {
		return "nodebarrier";
	}

	/** A node made in the column of a barrier acts with that barrier. */
	@Override
	public ToolGraph create(Document doc) {
		ToolGraph node = super.create(doc);
		EToolBarrierColumn col = EToolColumn.getColumnOf(node, EToolBarrierColumn.class);
		if (col != null && col.getLogical() != null && node.getLogical() != null) {
			CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, node.getLogical(), ELogNodeBarrier.PROP_BARRIER,
					col.getLogical());
			cmd.firstdo();
			doc.addCommandUndo(cmd);
		}
		return node;
	}

	@Override
	public void updateRessources(Graphics2D g) {
		updateBox(g);
	}

	/** The name of the barrier of the node (of the node while it has none). */
	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		Logical log = getLogical();
		Logical barrier = log instanceof ELogNodeBarrier node ? node.getBarrierLaw() : null;
		return getLogInfo(barrier == null ? log : barrier, forToolTip);
	}
}
