/*
 * Adapts a Swing TreeModel to the breadcrumb model: it supplies root items, child items and a
 * child lookup by value. Each result wraps a tree node in a CvtBreadcrumbItemTreeNode that shares
 * this model's caption and value providers. Every created item is also stored in pathToItem under
 * its slash-joined path of values from the tree root, and getLastPathNode uses that map to turn a
 * path string back into an item. The default providers use CvtTreeNodeDisplay's displayed name and
 * tooltip when the node offers them, and toString otherwise.
 */
package Util.Swing.Breadcrumb.Tree;

import Cvt.Arbo.CvtTreeNodeDisplay;

import Util.Swing.Breadcrumb.CvtBreadcrumbItem;
import Util.Swing.Breadcrumb.CvtBreadcrumbModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class CvtBreadcrumbTreeModel implements CvtBreadcrumbModel {

    private TreeModel treeModel;
    private boolean displayRoot;
	/**
	 * Filled by createNode as items are produced; a later item for the same path replaces the
	 * earlier one, and entries are never removed.
	 */
	private Map<String, CvtBreadcrumbItemTreeNode> pathToItem = new HashMap<>(); 
	
	private Function<TreeNode, String> valueProvider = (n)-> {
		if(n==null)
			return "";
		if(n instanceof CvtTreeNodeDisplay)
			return ((CvtTreeNodeDisplay) n).getDisplayedName();
		else
			return n.toString();
	};

	private Function<TreeNode, String> captionProvider = (n)-> {
		if(n==null)
			return "";
		if(n instanceof CvtTreeNodeDisplay)
			return ((CvtTreeNodeDisplay) n).getToolTip(null);
		else
			return n.toString();
	};

    public CvtBreadcrumbTreeModel(TreeModel treeModel, boolean displayRoot) {
        this.treeModel = treeModel;
        this.displayRoot = displayRoot;
    }

    protected CvtBreadcrumbTreeModel(){ }
    
    public void setTreeModel(TreeModel treeModel) {
		this.treeModel = treeModel;
	}

	public void setDisplayRoot(boolean displayRoot) {
		this.displayRoot = displayRoot;
	}

	@Override
    public List<CvtBreadcrumbItem> getRootItems() {
        List<CvtBreadcrumbItem> lst = new ArrayList<>();
        
        TreeNode root = (TreeNode) treeModel.getRoot();
        if(root == null)
        	return lst;
        
        // With displayRoot the list holds the single root item; otherwise it holds the root's
        // direct children, read from the node itself rather than through treeModel.
        if(displayRoot)
        	lst.add(createRoot(root));
        else{
            for(int i=0; i< root.getChildCount(); i++) {
                TreeNode n = root.getChildAt(i);	
                lst.add(createNode(n));
            }
        }  
    	
        return lst;
    }

    @Override
    public List<CvtBreadcrumbItem> getChildItems(CvtBreadcrumbItem parentItem) {
		CvtBreadcrumbItemTreeNode parentItemNode = ((CvtBreadcrumbItemTreeNode)parentItem);
		TreeNode parentNode = parentItemNode.getTreeNode();
        List<CvtBreadcrumbItem> lst = new ArrayList<>();
        for(int i=0; i< treeModel.getChildCount(parentNode); i++) {
            TreeNode n = (TreeNode) treeModel.getChild(parentNode, i);	
            lst.add(createNode(n));
        }
        return lst;
    }

	@Override
	public CvtBreadcrumbItem getItem(CvtBreadcrumbItem parentItem, String itemValue, int breadcrumbDepth) {
		CvtBreadcrumbItemTreeNode parentItemNode = ((CvtBreadcrumbItemTreeNode)parentItem);
		
		// A null parent means the lookup runs among the root's children.
		TreeNode parentNode = (parentItemNode==null) ? (TreeNode) treeModel.getRoot() : parentItemNode.getTreeNode();
		for(int i=0; i< treeModel.getChildCount(parentNode); i++) {
			TreeNode n = (TreeNode) treeModel.getChild(parentNode, i);	
			
			// The match ignores case and the first matching child wins; null is returned when no
			// child matches.
			if(valueProvider.apply(n).equalsIgnoreCase(itemValue))
				return createNode(n);
		}
		
		return null;
	}

	/**
	 * Items already created keep the provider they were given, so a new provider applies only to
	 * items made afterwards.
	 */
	public void setValueProvider(Function<TreeNode, String> valueProvider) {
		this.valueProvider = valueProvider;
	}

	public void setCaptionProvider(Function<TreeNode, String> captionProvider) {
		this.captionProvider = captionProvider;
	}
	
	
    protected CvtBreadcrumbItemTreeNode createNode(TreeNode node) {
    	// The path key follows node.getParent links, not treeModel, so it always starts at the
    	// node tree's own top.
    	String path = getPathToRoot(node);
    	CvtBreadcrumbItemTreeNode item = new CvtBreadcrumbItemTreeNode(node);
		item.setCaptionProvider(captionProvider);
		item.setValueProvider(valueProvider);
		pathToItem.put(path,  item);
		return item;
    }
    
    protected CvtBreadcrumbItemTreeNode createRoot(TreeNode node) {
    	CvtBreadcrumbItemTreeNode item = createNode(node);
		item.setRoot(true);
		return item;
    }

	public TreeModel getTreeModel() {
		return treeModel;
	}

	private String getPathToRoot(TreeNode node) {
		// Recursion prepends each ancestor: root "R", child "A", grandchild "B" gives "/R/A/B",
		// and the root's value appears even when displayRoot is false.
		String path = "/" + valueProvider.apply(node);
		
		if(node.getParent() == null)
			return path;
		
		return getPathToRoot(node.getParent()) + path;
	}
	
	public CvtBreadcrumbItemTreeNode getLastPathNode(String path) {
		// One trailing slash is dropped so "/R/A/" finds "/R/A"; only paths of items already
		// created by this model resolve, and any other path returns null.
		if(path != null && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
				
		if(pathToItem.containsKey(path))
			return pathToItem.get(path);
		else
			return null;
	}
}
