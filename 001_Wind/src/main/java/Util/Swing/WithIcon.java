/*
 * Implemented by objects that supply an Icon through getIcon.
 */
package Util.Swing;

import javax.swing.Icon;

public interface WithIcon {
	public Icon getIcon();
}
