/*
 * Filters tree nodes by an optional predicate and then by search text, caching each combined
 * result.
 */
package Cvt.Util.Swing.tree;

import java.util.function.Predicate;

public class CvtDefaultTreeFilter extends FilterWithCache implements TreeFilter {
  // Child recursion of the delegate goes through this filter's cached test
  private final SearchTxtFilter _delegateSearchTxtFilter = new SearchTxtFilter() {
    @Override
    public boolean test(Object obj) {
      return CvtDefaultTreeFilter.this.test(obj);
    }
  };
  private final Predicate<Object> devFilter;

  public CvtDefaultTreeFilter(Predicate<Object> devFilter) {
    this.devFilter = devFilter;
  }

  public CvtDefaultTreeFilter() {
    this(null);
  }

  @Override
  public void setSearchTxt(String searchTxt) {
    _delegateSearchTxtFilter.setSearchTxt(searchTxt);
    this.clearCache();
  }

  @Override
  public final boolean performFilter(Object obj) {
    // The predicate runs first, and when it rejects, the text search is skipped; a parent reached
    // through the delegate's child recursion matches only if that child passes both checks.
    boolean ok = matchFilterEx(obj);
    if (!ok) {
      return false;
    }
    return matchFilterSearch(obj);
  }

  private boolean matchFilterSearch(Object obj) {
    return this._delegateSearchTxtFilter.performFilter(obj);
  }

  @Override
  public Object getMatchingValue() {
    return _delegateSearchTxtFilter.getMatchingValue();
  }

  @Override
  public boolean isUseFull() {
    // True when there is non-blank search text or any predicate, even one that accepts everything.
    return _delegateSearchTxtFilter.isUseFull() || devFilter != null;
  }

  protected boolean matchFilterEx(Object obj) {
    if (devFilter != null) {
      return devFilter.test(obj);
    }

    return true;
  }
}
