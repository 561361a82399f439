/*
 * Base for nodes of a Swing-displayable result tree: subclasses supply getSubNode,
 * getDisplayedName and getPathValue, and the TreeNode methods here read children from a list
 * fetched once and then cached. Static helpers order nodes by displayed name, rebuild the
 * root-first TreePath of any TreeNode, and flatten a TreePath into an array of path values.
 */
package Computation.Case;

import Util.Collection.Comparator.AlphaNumComparator;
import Util.Swing.WithToolTip;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class CAResultNodeTree implements CAResultNode {

  /**
   * Filled from getSubNode on first access and never reset, so later changes in what a subclass
   * would return are not seen by the tree.
   */
  private List<CAResultNode> _childs;
  private CAResultNode _parent;

  public CAResultNodeTree(CAResultNode parent) {
    this._parent = parent;
  }

  /** @return le cache sur la liste des éléments */
  private List<CAResultNode> getSubNodesCache() {
    if (_childs == null) {
      _childs = getSubNode();
    }
    return _childs;
  }

  @Override
  public final CAResultNode getParent() {
    return _parent;
  }

  @Override
  public final Enumeration children() {
    return Collections.enumeration(getSubNodesCache());
  }

  @Override
  public final boolean getAllowsChildren() {
    // Derived from the cached children, so a node with an empty list reports both no allowed
    // children and isLeaf true.
    return getSubNodesCache().size() > 0;
  }

  @Override
  public final TreeNode getChildAt(int childIndex) {
    return getSubNodesCache().get(childIndex);
  }

  @Override
  public final int getChildCount() {
    return getSubNodesCache().size();
  }

  @Override
  public final int getIndex(TreeNode node) {
    return getSubNodesCache().indexOf(node);
  }

  @Override
  public boolean isLeaf() {
    return getSubNodesCache().size() == 0;
  }

  @Override
  public String toString() {
    return getDisplayedName();
  }

  @Override
  public Icon getDisplayedIcon() {
    return null;
  }

  /**
   * Only a path value that implements WithToolTip gives a tooltip; the mouse event plays no part.
   */
  @Override
  public String getToolTip(MouseEvent e) {
    final Object o = getPathValue();
    if (o == null) {
      return null;
    }
    if (o instanceof WithToolTip) {
      return ((WithToolTip) o).getToolTip();
    }
    return null;
  }

  @Override
  public boolean isPathToIgnore() {
    return false;
  }




  public final static Comparator<CAResultNode> __comparator = new Comparator<CAResultNode>() {
    @Override
    public int compare(CAResultNode o1, CAResultNode o2) {
      return AlphaNumComparator.getInstance(true).compare(o1.getDisplayedName(), o2.getDisplayedName());
    }
  };


  /**
   * Converti un path utilisateur dans un score évaluable.
   *
   * @param pathInTree le path à convertir.
   * @return le path converti.
   */
  public static Object[] convertPath(TreePath pathInTree) {
    // Every path component is cast to CAResultNode, so a foreign node throws ClassCastException.
    // Ignored nodes add nothing, and Object[] values are spread into separate entries: for root
    // (value null), A (value {t, 3}) and leaf (value "x"), the result is [t, 3, "x"].
    ArrayList<Object> params = new ArrayList<>();
    for (int i = 0; i < pathInTree.getPathCount(); i++) {
      final CAResultNode node = (CAResultNode) pathInTree.getPathComponent(i);
      final Object pathValue = node.getPathValue();
      if (!node.isPathToIgnore()) {
        if (pathValue instanceof Object[]) {
          Object[] pathValues = (Object[]) pathValue;
          for (int j = 0; j < pathValues.length; j++) {
            params.add(pathValues[j]);
          }
        } else {
          params.add(pathValue);
        }
      }
    }
    // on retire les valeurs nulles en tête du chemin
    while (!params.isEmpty() && params.get(0) == null) {
      // Only nulls at the head are removed; a null after the first non-null value stays in the
      // array.
      params.remove(0);
    }
    return params.toArray();
  }

  /**
   * Walks parent links upward and inserts each one at index 0, so the path runs from the root down
   * to treeNode.
   */
  public static TreePath getPath(TreeNode treeNode) {
    List<Object> nodes = new ArrayList<Object>();
    nodes.add(treeNode);
    TreeNode parent = treeNode.getParent();
    while (parent != null) {
      nodes.add(0, parent);
      parent = parent.getParent();
    }
    return new TreePath(nodes.toArray());
  }

}
