/*
 * A tree over a CvtTreeModelLazy that builds nodes from CvtTreeUserObject children one level ahead
 * of what is shown. Just before a node expands, each of its children gets its own children built;
 * just before it collapses, everything below its children is removed from the tree and from the
 * model. Expand-all goes through expandPath so loading always passes through the will-expand
 * listener, bounded at sixteen levels, and the expand and collapse actions and popup are replaced
 * with versions that skip verifyLoop.
 */
package Cvt.Arbo;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResIcon;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CvtTreeLazy extends CvtTree
{
    /**
     * Limit on how many nested expandRecursiv calls do work, counted from the node where expansion
     * starts.
     */
    private static final int MAX_DEPTH = 16;

    public CvtTreeLazy(CvtTreeModelLazy model)
    {
        super(model);
    }

    @Override
    public void init()
    {
        super.init();
        setShowsRootHandles(true);

        addTreeExpansionListener(new TreeExpansionListener()
        {
            @Override
            public void treeExpanded(TreeExpansionEvent event)
            {
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event)
            {
            }
        });

        addTreeWillExpandListener(new TreeWillExpandListener()
        {
            @Override
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
            {
                TreePath path = event.getPath();
                DefaultMutableTreeNode nodeLvl0 = (DefaultMutableTreeNode) getNode(path);

                // Populate children of the children.
                Enumeration<TreeNode> nodesLvl1 = nodeLvl0.children();
                while (nodesLvl1.hasMoreElements())
                {
                    DefaultMutableTreeNode nodeLvl1 = (DefaultMutableTreeNode) nodesLvl1.nextElement();
                    expand(nodeLvl1);
                }

                getModel().nodeStructureChanged(nodeLvl0);
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
            {
                TreePath path = event.getPath();

                DefaultMutableTreeNode nodeLvl0 = (DefaultMutableTreeNode) getNode(path);

                Enumeration<TreeNode> nodesLvl1 = nodeLvl0.children();
                while (nodesLvl1.hasMoreElements())
                {
                    CvtDefaultMutableTreeNode nodeLvl1 = (CvtDefaultMutableTreeNode) nodesLvl1.nextElement();
                    removeChildNodes(nodeLvl1);
                }

                getModel().nodeStructureChanged(nodeLvl0);
            }

            private void removeChildNodes(CvtDefaultMutableTreeNode treeNode)
            {
                CvtTreeModelLazy treeModel = (CvtTreeModelLazy) getModel();
                for (int i = treeNode.getChildCount() - 1; i >= 0; i--)
                {
                    CvtDefaultMutableTreeNode node = (CvtDefaultMutableTreeNode) treeNode.getChildAt(i);
                    removeChildNodes(node);
                    treeModel.removeNode(node);
                    treeNode.remove(i);
                }
            }
        });

      
    }

    protected void expand(DefaultMutableTreeNode nodeLvl1)
    {
        CvtTreeModelLazy model = (CvtTreeModelLazy) getModel();

        CvtTreeUserObject userObject = (CvtTreeUserObject)nodeLvl1.getUserObject();
        for (CvtTreeUserObject child : userObject.getChilds())
        {
            CvtDefaultMutableTreeNode childNode = model.addNode(child);
            nodeLvl1.add(childNode);
        }
    }

    protected boolean canBeLooped()
    {// a surcharger : si l'arbre peut boucler, on n'expande qu'un niveau au lieu de recurser
        return false;
    }

    @Override
    protected void expandRecursiv(TreeNode node,int depth)
    {
        if (++depth > MAX_DEPTH)
        {
            return;
        }

        expandPath(getPath(node)); // Expand - the will-expand listener does the lazy loading.
       
        Enumeration<? extends TreeNode> nodesLvl1 = node.children();
        while (nodesLvl1.hasMoreElements())
        {
            CvtDefaultMutableTreeNode nodeLvl1 = (CvtDefaultMutableTreeNode) nodesLvl1.nextElement();
         
            if (!this.canBeLooped()) expandRecursiv(nodeLvl1,depth);
        }
    }

    @Override
    protected void collpaseRecursiv(TreeNode node) 
    {
        collapsePath(getPath(node));
    }

    // =================================================================
    // ACTION 
    // =================================================================
    // on redefini les actions
    @Override
    protected void createAction()
    {
        // Base actions are built first, then expand and collapse are replaced under the same keys
        // by versions that never consult verifyLoop.
        super.createAction();
        _actionsMap.put(ACTION_EXPAND,new GrifAbstractAction("GLOBAL_EXPAND", ResIcon.getIcon("expand.gif"), null)
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                TreePath paths[] = getSelectionPaths();
                if (paths==null) return;
                for(int i=0;i<paths.length;i++)
                {
                    CvtTreeNode node = getNode(paths[i]);
                    expandRecursiv(node,0);
                }
               
            }
            
        });
        _actionsMap.put(ACTION_COLLAPSE,new GrifAbstractAction("GLOBAL_COLLAPSE", ResIcon.getIcon("collapse.gif"), null)
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                TreePath paths[] = getSelectionPaths();
                if (paths==null) return;
                for(int i=0;i<paths.length;i++)
                {
                    CvtTreeNode node = getNode(paths[i]);
                    collpaseRecursiv(node);
                }
               
                
            }
            
        });
    }
    @Override
    protected void fillPopup(JPopupMenu popup) // ICI on redefini popup
    {        
        // Only expand and collapse appear, added as plain Swing actions; refresh is left out of
        // this popup.
        popup.add(_actionsMap.get(ACTION_EXPAND));
        popup.add(_actionsMap.get(ACTION_COLLAPSE));
    }
}
