package Cvt.Graphic;

import java.util.List;

/**
 * A node that tells its observers (links, reports) when it moves or changes.
 */
public interface NodeObservable
{
	void addObserver(NodeObserver obs);

	void removeObserver(NodeObserver obs);

	List<NodeObserver> getObservers();

	void notifyObservers(int type);
}
