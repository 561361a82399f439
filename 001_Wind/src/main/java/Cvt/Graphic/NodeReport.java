package Cvt.Graphic;

/**
 * A node that repeats another node (a shortcut): it follows the observed node.
 */
public interface NodeReport
{
	NodeObservable getObserved();

	void setObserved(NodeObservable observed);
}
