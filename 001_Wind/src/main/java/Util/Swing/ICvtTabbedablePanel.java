package Util.Swing;

import javax.swing.Icon;

/**
 * A panel that can be shown as a tab: its title is a resource key, it may have an icon and tells
 * whether it holds data.
 */
public interface ICvtTabbedablePanel {

	String getKeyTitle();

	/** Lets the user edit the data of the panel or not (a component's setEnabled). */
	void setEnabled(boolean enabled);

	/** A panel whose title key is fixed keeps it. */
	default void setKeyTitle(String title) {
	}

	/** No icon by default. */
	default Icon getIcon() {
		return null;
	}

	/** A panel without icon ignores it. */
	default void setIcon(Icon icon) {
	}

	/** A panel that can not tell counts as holding data. */
	default boolean containsData() {
		return true;
	}
}
