/*
 * Represents a column holding sequences. Its width is updated from the widths of its nodes plus
 * inner margins, its label is the logical's Desc text or else a resource string, and property
 * edits run as an undoable command.
 */
package ETree.Doc;

import Cvt.Document;
import Cvt.Graphic.ToolDraw;
import Cvt.Logical.Logical;

import ETree.Cmd.ECmdEditSequenceColumn;
import ETree.Res.ResETree;

import java.awt.Graphics2D;

/** class to manage a sequence column */
public class EToolSequenceColumn extends EToolColumn {
    ///////////////////////////////////////////////////
    ///////////////// Static field ////////////////////
    ///////////////////////////////////////////////////
    public static final int MARGE_INSIDE_COL = 4;
    public static final String ID_XML = "colseq";

    @Override
    public String getOptionKey() {
        return "SequenceColumn";
    }

    ///////////////////////////////////////////////////
    ///////////// Application Command /////////////////
    ///////////////////////////////////////////////////
    public Object clone() {
        EToolSequenceColumn clone = new EToolSequenceColumn();
        clone.copy(this);
        return clone;
    }

    /** return information */
    public String getInfo(Graphics2D g2D, boolean forToolTip) {
        // Tooltips get null from this column, and only the on-diagram label is computed.
        if (forToolTip) {
            return null;
        }

        Logical log = getParentDoc().getMediator().getLogical(this);
        if (log != null) {
            String desc = log.getProperty("Desc").toString();
            // An empty description falls back to the same resource label as a missing logical.
            if (desc != null && !desc.isEmpty()) {
                return desc;
            }
        }
        return ResETree.getString("DLG_SEQUENCES");
    }

    /** set properties of this sequence column */
    public void setProperties() {
        Document doc = getParentDoc();
        ECmdEditSequenceColumn cmd = new ECmdEditSequenceColumn(doc, this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    /** update width of this sequence column */
    public void updateRessources(Graphics2D g) {
        // The width is computed from each node's width with an extra 8 (twice MARGE_INSIDE_COL)
        // and is set before the superclass update runs.
        _width = computeWidthFromNodes(ToolDraw::getWidth, 2 * MARGE_INSIDE_COL);
        super.updateRessources(g);
    }

    @Override
    protected String getXMLType() {
        return ID_XML;
    }
}
