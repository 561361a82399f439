/*
 * A tree model that hides children failing a Filter while that filter reports itself usable,
 * translating between positions in the full child list and positions among visible children. Child
 * count, child lookup and child index are answered over the visible subset, and nodeChanged
 * reports view positions so the tree updates the right row. Each translation rescans the parent's
 * children, so its cost grows with the number of siblings.
 */
package Cvt.Arbo;

import Cvt.Document;

import Util.Filter;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class CvtTreeModel extends DefaultTreeModel
{
    /**
     * While null, or while isUseFull is false, each method behaves as the plain DefaultTreeModel.
     */
    protected Filter _filter;
    

    public CvtTreeModel(CvtTreeNode root)
    {
        // With asksAllowsChildren true, leaf status comes from the node's getAllowsChildren rather
        // than from having no children.
        super(root,true);
    }

    @Override
    public CvtTreeNode getRoot()
    {
        return (CvtTreeNode) super.getRoot();
    }

    public void setFilter(Filter filter)
    {
        // Fires no event; the view keeps its cached children until a structure change is fired.
        _filter = filter;
    }

    public Filter getFilter()
    {
        return _filter;
    }

   public boolean isFiltered()
    {
        return (_filter!=null)&&(_filter.isUseFull());
    }
    public String getSearchText()
    {
        if (isFiltered()==false)
        {
            return null;
        }

        Object o = _filter.getMatchingValue();
        if (o ==null)
        {
            return null;
        }
        String txt = o.toString();
        return txt.isBlank() ? null : txt;
    }

    // A redefinir
    public void refreshDoc(Document doc)
    {
        
    }
   
    // Gestion du filtrage DEBUT
    // =======================================
    @Override
    public int getChildCount(Object parent)
    {
        // The visible count is the view index of the last child plus one. Example: children A, B,
        // C with A and C matching: toViewIndex of 2 is 1, so the count is 2.
        if (parent == null)
        {
            return 0;
        }
        int c = super.getChildCount(parent);
        if (c == 0)
        {
            return 0;
        }
        
        if ((_filter!=null)&&(_filter.isUseFull()))
        {
            TreeNode p = (TreeNode) parent;
            int realIndexOfLast = c - 1;
            int virualIndexOfLast = toViewIndex(p, realIndexOfLast);
            return virualIndexOfLast + 1;
        }
        return c;
    }

    @Override
    public Object getChild(Object parent, int modelIdx)
    {
        if ((_filter!=null)&&(_filter.isUseFull()))
        {
            TreeNode p = (TreeNode) parent;
            // The incoming index counts only visible children. Example: with A and C visible out
            // of A, B, C, index 1 maps to real index 2, which is C.
            int viewIdx = toModelIndex(p, modelIdx);
            return p.getChildAt(viewIdx);
        }
        return super.getChild(parent, modelIdx);
    }

    private boolean matchFilter(TreeNode n)
    {
        return _filter==null || _filter.test(n);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        int idx = super.getIndexOfChild(parent, child);
        if (idx < 0)
        {
            return idx;
        }
        if ((_filter!=null)&&(_filter.isUseFull()))
        {
            TreeNode p = (TreeNode) parent;
            // A hidden child reports -1, just like a child not under this parent.
            if (!matchFilter((TreeNode) child))
            {
                return -1;
            }
            return toViewIndex(p, idx);
        }
        return idx;
    }

    protected int toViewIndex(TreeNode parentNode, int modelIdx)
    {
       
        // Counts matching children up to and including modelIdx, minus one; for a hidden child
        // this gives the view index of the nearest visible sibling before it, or -1. Example: A
        // hidden, B visible: index 0 gives -1, index 1 gives 0.
        assert(parentNode.getChildCount() > modelIdx);
        int idx = -1;
        for (int i = 0; i <= modelIdx; ++i)
        {
            if  (matchFilter(parentNode.getChildAt(i))) idx++;
        }
        return idx;
    }

    protected int toModelIndex(TreeNode parentNode, int viewIdx)
    {
        // Returns the real index of the viewIdx-th matching child counting from zero; an index
        // past the visible children falls through to -1.
        int count = -1;
        final int n = parentNode.getChildCount();
        for (int i = 0; i < n; ++i)
        {
            if (matchFilter(parentNode.getChildAt(i)))
            {
                if (++count== viewIdx)
                {
                    return i;
                }
            }
        }
        assert(false);
        return -1;
    }

    @Override
    public final void nodeChanged(TreeNode node)
    {
         if ((_filter!=null)&&(_filter.isUseFull()))
        {
            if (listenerList != null && node != null)
            {
                TreeNode parent = node.getParent();
                if (parent != null)
                {
                    int anIndex = toViewIndex(parent, parent.getIndex(node));
                    // A hidden node fires nothing since the view has no row for it; the root,
                    // having no parent, is reported with null indices, which DefaultTreeModel
                    // treats as a change to the root itself.
                    if (anIndex != -1 && matchFilter(node))
                    {
                        int[] cIndexs = new int[1];

                        cIndexs[0] = anIndex;
                        nodesChanged(parent, cIndexs);
                    }
                }
                else if (node == getRoot())
                {
                    nodesChanged(node, null);
                }
            }
        }
        else
        {
            super.nodeChanged(node);
        }
    }
}
