/*
 * Implemented by objects that supply tool-tip text through getToolTip.
 */
package Util.Swing;

public interface WithToolTip {
	public String getToolTip();
}
