package Tree.Doc;

import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A sub tree moved to a group: the gate glued with the group holding its inputs, the group hanging
 * under the gate.
 */
public class ToolGlueSubTree extends ToolGlue {

	private static final double SPACING = 20;

	/** Puts the group back under the middle of the gate, whose size may have changed. */
	public void relocateGroup(Graphics2D g) {
		ToolGraph node = null;
		ToolGroup group = null;
		for (ToolGraph tg : _glued) {
			if (tg instanceof ToolGroup grp) {
				group = grp;
			} else if (node == null) {
				node = tg;
			}
		}
		if (node == null || group == null) {
			return;
		}
		node.updateRessources(g);
		Rectangle2D nb = node.getBounds(true), gb = group.getAlignBounds();
		group.translate(nb.getCenterX() - gb.getCenterX(), nb.getMaxY() + SPACING - gb.getMinY(), true);
		group.updateRessources(g);
	}

	@Override
	protected String getXMLType() {
		return "gluesubtree";
	}
}
