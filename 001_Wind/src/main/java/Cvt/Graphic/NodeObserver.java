package Cvt.Graphic;

/**
 * A graph that follows a node: links attached to it, reports that repeat it. type 1 means the
 * node moved or was resized, type 2 that its displayed information changed.
 */
public interface NodeObserver
{
	void update(NodeObservable node, int type);
}
