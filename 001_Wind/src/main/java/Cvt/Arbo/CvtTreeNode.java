package Cvt.Arbo;

import javax.swing.tree.TreeNode;

/**
 * Node of the application's trees (pages and graphs, results...).
 */
public interface CvtTreeNode extends TreeNode, CvtTreeNodeDisplay
{
	/** A node with no name of its own (a hidden root) shows none. */
	@Override
	default String getDisplayedName()
	{
		return "";
	}
}
