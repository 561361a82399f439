package Cvt.Util.Templates.Tree;

import Cvt.Appl;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeNode;

import java.io.File;
import java.util.List;

/**
 * Tree of the templates; a double click runs an action on the selected nodes.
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

    private final ActionOneTreeSelection _action;

    public TemplateTree(TemplateTreeModel model, ActionOneTreeSelection action) {
        super(model);
        _action = action;
        setRootVisible(false);
        setShowsRootHandles(true);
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
