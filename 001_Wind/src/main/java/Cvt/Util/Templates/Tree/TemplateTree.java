package Cvt.Util.Templates.Tree;

import Cvt.Appl;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Tree of the templates; a double click runs an action on the selected nodes, the selected
 * templates can be dragged onto the view.
 */
public class TemplateTree extends CvtTree {

    /**
     * Action on the nodes selected in a tree of templates.
     */
    public interface ActionOneTreeSelection {
        void doAction(TemplateTree tree, Object... userObjects);
    }

    /** Opens a new document from the last template selected. */
    public static final ActionOneTreeSelection __defaultDnd = (tree, userObjects) -> {
        if (userObjects.length > 0 && userObjects[userObjects.length - 1] instanceof TemplateTreeNodeDoc doc) {
            Appl.getAppl().selectedNewFromTemplate(new File(doc.getFileAbsolutePath()));
        }
    };

    /** The templates dragged from the tree, as a list of TemplateTreeNodeDoc (see View.receiveDocuments). */
    public static final DataFlavor TEMPLATES = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List", "templates");

    private final ActionOneTreeSelection _action;

    public TemplateTree(TemplateTreeModel model, ActionOneTreeSelection action) {
        super(model);
        _action = action;
        setRootVisible(false);
        setShowsRootHandles(true);
        setDragEnabled(true);
        setTransferHandler(new TransferHandler() {
            @Override
            public int getSourceActions(JComponent c) {
                return COPY;
            }

            @Override
            protected Transferable createTransferable(JComponent c) {
                List<TemplateTreeNodeDoc> docs = getSelectedNodes().stream().filter(TemplateTreeNodeDoc.class::isInstance)
                        .map(TemplateTreeNodeDoc.class::cast).toList();
                return docs.isEmpty() ? null : new Transferable() {
                    @Override
                    public DataFlavor[] getTransferDataFlavors() {
                        return new DataFlavor[] { TEMPLATES };
                    }

                    @Override
                    public boolean isDataFlavorSupported(DataFlavor flavor) {
                        return TEMPLATES.equals(flavor);
                    }

                    @Override
                    public Object getTransferData(DataFlavor flavor) {
                        return docs;
                    }
                };
            }
        });
    }

    @Override
    protected void defaultAction() {
        if (_action != null) {
            List<CvtTreeNode> nodes = getSelectedNodes();
            _action.doAction(this, nodes.toArray());
        }
    }

    /** Selects the nodes. */
    public void select(Object... userObjects) {
        clearSelection();
        for (Object o : userObjects) {
            if (o instanceof CvtTreeNode node) {
                addSelectionPath(getPath(node));
            }
        }
    }
}
