/*
 * Presents a Swing TreeNode as a breadcrumb item whose caption and value come from provider
 * functions set by its creator. Its type comes from the root flag and the node's child state.
 * Equality and hashing use type and value, not the wrapped node, so wrappers of two different
 * nodes with the same value and type are equal.
 */
package Util.Swing.Breadcrumb.Tree;

import Util.Swing.Breadcrumb.CvtBreadcrumbItem;

import java.util.Objects;
import java.util.function.Function;

import javax.swing.tree.TreeNode;

public class CvtBreadcrumbItemTreeNode extends CvtBreadcrumbItem {

	private boolean isRoot = false;
	private TreeNode treeNode;
	private Function<TreeNode, String> valueProvider;
	private Function<TreeNode, String> captionProvider;
	
	public CvtBreadcrumbItemTreeNode(TreeNode treeNode){
		this.treeNode = treeNode;
	}
		
	public TreeNode getTreeNode() {
		return treeNode;
	}

	@Override
	public String getType() {
		// The root flag wins over the node's own state, and "childless" is returned only for a
		// node whose isLeaf is false yet has no children.
		if(isRoot)
			return "root";
		else if(treeNode.isLeaf())
			return "leaf";
		else if(treeNode.getChildCount() == 0)
			return "childless";
		else 
			return "node";
	}
	
	public void setRoot(boolean root) {
		isRoot = root;
	}

	public void setValueProvider(Function<TreeNode, String> valueProvider) {
		this.valueProvider = valueProvider;
	}

	public void setCaptionProvider(Function<TreeNode, String> captionProvider) {
		this.captionProvider = captionProvider;
	}

	@Override
	public String getCaption() {
		// Both providers must be set before caption or value is read, or the apply call throws a
		// NullPointerException.
		return captionProvider.apply(treeNode);
	}
	

	@Override
	public String getValue() {
		return valueProvider.apply(treeNode);
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// isAssignableFrom lets subclass instances compare equal to this class's instances when
		// type and value match.
		if (o == null || !CvtBreadcrumbItemTreeNode.class.isAssignableFrom(o.getClass())) return false;
		CvtBreadcrumbItemTreeNode that = (CvtBreadcrumbItemTreeNode) o;
		return Objects.equals(this.getType(), that.getType()) &&
				Objects.equals(this.getValue(), that.getValue());
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.getType(), this.getValue());
	}
}
