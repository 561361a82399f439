package Cvt.Graphic;

import java.util.EventListener;

/**
 * Listener of the graph manager. Every event has a no-op default so listeners implement only what
 * they follow.
 */
public interface GraphListener extends EventListener
{
	default void addGraph(GraphEvent evt) { }

	default void removeGraph(GraphEvent evt) { }

	default void modifyGraph(GraphEvent evt) { }

	default void addPage(GraphEvent evt) { }

	default void removePage(GraphEvent evt) { }

	default void modifyPage(GraphEvent evt) { }

	default void boundsChanged(GraphEvent evt) { }
}
