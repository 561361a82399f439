package Cvt.Arbo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Expansion of the trees, and saving of their state (expanded and selected nodes) across a reload
 * of their model.
 */
public final class CvtTreeUtil
{
    /** The expanded and selected paths of a tree, as lists of nodes. */
    public static final class TreeState
    {
        private final List<TreePath> _expanded = new ArrayList<>();
        private TreePath[] _selected;
    }

    private CvtTreeUtil()
    {
    }

    public static TreeState saveState(JTree tree)
    {
        TreeState state = new TreeState();
        Object root = tree.getModel().getRoot();
        if (root != null)
        {
            Enumeration<TreePath> paths = tree.getExpandedDescendants(new TreePath(root));
            if (paths != null)
                while (paths.hasMoreElements())
                    state._expanded.add(paths.nextElement());
        }
        state._selected = tree.getSelectionPaths();
        return state;
    }

    /** Expands again the saved paths whose nodes are still in the tree, and selects them again. */
    public static void restoreState(JTree tree, TreeState state)
    {
        for (TreePath path : state._expanded)
            if (isInModel(tree.getModel(), path))
                tree.expandPath(path);
        if (state._selected != null)
        {
            List<TreePath> kept = new ArrayList<>();
            for (TreePath path : state._selected)
                if (isInModel(tree.getModel(), path))
                    kept.add(path);
            tree.setSelectionPaths(kept.toArray(new TreePath[0]));
        }
    }

    private static boolean isInModel(TreeModel model, TreePath path)
    {
        Object[] nodes = path.getPath();
        if (nodes.length == 0 || nodes[0] != model.getRoot())
            return false;
        for (int i = 1; i < nodes.length; i++)
            if (model.getIndexOfChild(nodes[i - 1], nodes[i]) < 0)
                return false;
        return true;
    }

    /** The path from the root of the model to node, following the parents. */
    private static TreePath getPath(TreeNode node)
    {
        List<Object> nodes = new ArrayList<>();
        for (TreeNode n = node; n != null; n = n.getParent())
            nodes.add(0, n);
        return new TreePath(nodes.toArray());
    }

    /** Expands node and its descendants down to depth levels. */
    public static void expandRecursiv(JTree tree, TreeNode node, int depth)
    {
        if (node == null || depth <= 0)
            return;
        tree.expandPath(getPath(node));
        TreeModel model = tree.getModel();
        for (int i = 0; i < model.getChildCount(node); i++)
            if (model.getChild(node, i) instanceof TreeNode child && !child.isLeaf())
                expandRecursiv(tree, child, depth - 1);
    }

    /** Collapses node and its descendants. */
    public static void collpaseRecursiv(JTree tree, TreeNode node)
    {
        if (node == null)
            return;
        TreeModel model = tree.getModel();
        for (int i = 0; i < model.getChildCount(node); i++)
            if (model.getChild(node, i) instanceof TreeNode child && !child.isLeaf())
                collpaseRecursiv(tree, child);
        tree.collapsePath(getPath(node));
    }
}
