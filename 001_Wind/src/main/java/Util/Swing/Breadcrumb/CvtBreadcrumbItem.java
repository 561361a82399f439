package Util.Swing.Breadcrumb;

/**
 * A step of a breadcrumb path.
 */
public abstract class CvtBreadcrumbItem {

	/** Kind of the step (its icon is chosen by it). */
	public abstract String getType();

	/** Tooltip of the step. */
	public abstract String getCaption();

	/** Text of the step in the path. */
	public abstract String getValue();
}
