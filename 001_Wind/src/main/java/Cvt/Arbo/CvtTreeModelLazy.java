package Cvt.Arbo;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a tree whose nodes are made when their parent is expanded (CvtTreeLazy): each node
 * wraps a user object that gives its children on demand.
 */
public class CvtTreeModelLazy extends CvtTreeModel
{
    private static final long serialVersionUID = 1L;

    private final List<CvtDefaultMutableTreeNode> _nodes = new ArrayList<>();

    public CvtTreeModelLazy(CvtTreeUserObject rootObject)
    {
        super(new CvtDefaultMutableTreeNode(rootObject));
        _nodes.add((CvtDefaultMutableTreeNode) getRoot());
    }

    /** A new node for the user object, known by the model until removeNode. */
    public CvtDefaultMutableTreeNode addNode(CvtTreeUserObject object)
    {
        CvtDefaultMutableTreeNode node = new CvtDefaultMutableTreeNode(object);
        _nodes.add(node);
        return node;
    }

    public void removeNode(CvtDefaultMutableTreeNode node)
    {
        _nodes.remove(node);
    }

    /** The nodes made for the user object. */
    public List<CvtDefaultMutableTreeNode> getNodes(CvtTreeUserObject object)
    {
        List<CvtDefaultMutableTreeNode> res = new ArrayList<>();
        for (CvtDefaultMutableTreeNode node : _nodes)
            if (node.getUserObject() == object)
                res.add(node);
        return res;
    }
}
