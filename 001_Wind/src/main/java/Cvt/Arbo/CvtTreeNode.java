package Cvt.Arbo;

import javax.swing.tree.TreeNode;

/**
 * Node of the application's trees (pages and graphs, results...).
 */
public interface CvtTreeNode extends TreeNode, CvtTreeNodeDisplay
{
}
