package Util;

import java.awt.Component;
import java.awt.Container;

/**
 * A component whose texts come from the string resources: refreshUI sets them again after a change
 * of language.
 */
public interface LanguageChangeListener {

	/** By default, a container hands the change on to its children that listen to it. */
	default void refreshUI() {
		if (this instanceof Container container) {
			for (Component child : container.getComponents()) {
				if (child instanceof LanguageChangeListener listener) {
					listener.refreshUI();
				}
			}
		}
	}
}
