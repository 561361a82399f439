/*
 * Memoizes performFilter per object in a HashMap, and reloads a JTree while keeping the tree state
 * it saves beforehand.
 */
package Cvt.Util.Swing.tree;

import Cvt.Arbo.CvtTreeModel;
import Cvt.Arbo.CvtTreeUtil;

import Util.Filter;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public abstract class FilterWithCache implements Filter<Object> {
  private final Map<Object, Boolean> _cache = new HashMap<Object, Boolean>();

  /**
   * Subclasses must call this when their criteria change, or test keeps returning results computed
   * for the old criteria.
   */
  protected void clearCache() {
    this._cache.clear();
  }

  public boolean test(Object obj) {
    Boolean m = this._cache.get(obj);
    if (null != m) {
      return m;
    } else {
      boolean b = this.performFilter(obj);
      this._cache.put(obj, b);
      assert this._cache.containsKey(obj);
      return b;
    }
  }

  public abstract boolean performFilter(Object obj);

  public final void reload(JTree tree) {
    CvtTreeUtil.TreeState state = CvtTreeUtil.saveState(tree);
    CvtTreeModel model = (CvtTreeModel) tree.getModel();
    model.reload();

    TreeNode root = (TreeNode) tree.getModel().getRoot();
    CvtTreeUtil.expandRecursiv(tree, root, 1);
    // The saved state is restored last, after the model reload and the expansion from the root, so
    // it is applied on top of both.
    CvtTreeUtil.restoreState(tree, state);
  }
}
