/*
 * Carries page-tree nodes through a drag and drop in two flavors. The custom flavor gives back the
 * list of nodes, and the standard string flavor gives back the text given at construction.
 */
package Cvt.Graphic;

import Cvt.Arbo.CvtTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages and graphs dragged in the page tree, with their names as text.
 */
public class ToolGraphsTransferable implements Transferable {

    /**
     * Receivers ask for this shared instance to get the node list, and its representation class is
     * List.
     */
    public static final DataFlavor toolGraphFlavor = new DataFlavor(List.class, "Cvt.ToolGraphs");

    private final List<CvtTreeNode> _nodes;
    private final String _txt;

    public ToolGraphsTransferable(List<CvtTreeNode> nodes, String txt) {
        // The list is copied here, so later changes to the caller's list do not change what is
        // dropped.
        _nodes = new ArrayList<>(nodes);
        _txt = txt;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { toolGraphFlavor, DataFlavor.stringFlavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return toolGraphFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (toolGraphFlavor.equals(flavor)) {
            // Gives back the internal list itself, so every receiver shares the same list object.
            return _nodes;
        }
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return _txt;
        }
        // Any other flavor is refused, which matches isDataFlavorSupported.
        throw new UnsupportedFlavorException(flavor);
    }
}
