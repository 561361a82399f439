/*
 * Matches tree nodes whose displayed name, or toString for other objects, contains the search text
 * without regard to case, and keeps the ancestors of any match.
 */
package Cvt.Util.Swing.tree;

import Cvt.Arbo.CvtTreeNode;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class SearchTxtFilter extends FilterWithCache implements TreeFilter {
  private String _searchTxt = "";
  private String _pattern;

  public void setSearchTxt(String searchTxt) {
    this._searchTxt = searchTxt;
    // searchTxt must not be null because toLowerCase is called on it; the lowercased copy is
    // compared with lowercased names, so "Ab" matches a node named "TAB".
    this._pattern = searchTxt.toLowerCase();
    this.clearCache();
  }

  @Override
  public Object getMatchingValue() {
    return _searchTxt;
  }

  @Override
  public boolean isUseFull() {
    return (this._searchTxt != null)
        && !this._searchTxt.isBlank();
  }

  public boolean performFilter(Object obj) {
    // Blank text lets every object through, which also means the still-null _pattern is never used
    // before the first setSearchTxt.
    if (this._searchTxt != null &&
        !this._searchTxt.isBlank()) {
      if (obj == null) {
        return true;
      } else if (obj instanceof CvtTreeNode) {
        String s = ((CvtTreeNode) obj).getDisplayedName();
        // Nodes without a displayed name are never hidden.
        if (s == null) {
          return true;
        }
        if (s.toLowerCase().contains(this._pattern)) {
          return true;
        }
      } else if (obj.toString().toLowerCase().contains(this._pattern)) {
        return true;
      }

      // A node also matches when one of its descendants matches
      if (obj instanceof TreeNode) {
        Enumeration<? extends TreeNode> childrens = ((TreeNode) obj).children();
        if (childrens == null) {
          return false;
        }

        while (childrens.hasMoreElements()) {
          TreeNode c = childrens.nextElement();
          if (this.test(c)) {
            return true;
          }
        }
      }
      return false;
    } else {
      return true;
    }
  }
}
