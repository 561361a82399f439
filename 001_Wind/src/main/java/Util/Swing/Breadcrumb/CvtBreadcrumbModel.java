package Util.Swing.Breadcrumb;

import java.util.List;

/**
 * The tree of steps a breadcrumb walks.
 */
public interface CvtBreadcrumbModel {

	List<CvtBreadcrumbItem> getRootItems();

	List<CvtBreadcrumbItem> getChildItems(CvtBreadcrumbItem parentItem);

	/** The step named itemValue under parentItem (null: at the root), or null. */
	CvtBreadcrumbItem getItem(CvtBreadcrumbItem parentItem, String itemValue, int breadcrumbDepth);
}
