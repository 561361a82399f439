/*
 * Leaf of the template tree standing for one file. It shows the file name without its extension
 * and gives the absolute path as tooltip. That path is also the value read by the chooser dialog,
 * by drag and drop and by the default action. It has no children.
 */
package Cvt.Util.Templates.Tree;

import Cvt.Arbo.CvtTreeNode;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A template document of the tree of templates.
 */
public class TemplateTreeNodeDoc implements CvtTreeNode {

    private final File _file;
    private final TreeNode _parent;

    public TemplateTreeNodeDoc(File file, TreeNode parent) {
        _file = file;
        _parent = parent;
    }

    public String getFileAbsolutePath() {
        return _file.getAbsolutePath();
    }

    /** The file name without its extension. */
    @Override
    public String getDisplayedName() {
        String name = _file.getName();
        // Only the last dot is cut: "a.b.xml" shows "a.b", a name without a dot stays whole, and
        // ".cfg" shows empty.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    @Override
    public String getToolTip(MouseEvent e) {
        return getFileAbsolutePath();
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        // Any index throws, as the node has no children.
        throw new IndexOutOfBoundsException(childIndex);
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public TreeNode getParent() {
        return _parent;
    }

    @Override
    public int getIndex(TreeNode node) {
        return -1;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.emptyEnumeration();
    }

    @Override
    public String toString() {
        return getDisplayedName();
    }
}
