/*
 * Search-text tree filter contract; getFilter casts this, so implementors must also implement
 * Filter.
 */
package Cvt.Util.Swing.tree;

import Util.Filter;

import javax.swing.JTree;

public interface TreeFilter {
  void setSearchTxt(String searchTxt);

  void reload(JTree tree);

  @SuppressWarnings({"unchecked", "rawtypes"})
  default Filter getFilter() {
    return (Filter) this;
  }
}
