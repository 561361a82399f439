package Util.Swing.textComponent;

import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Gives the tooltip of a text component at a mouse position (null for the component's own).
 */
public interface ToolTipTextProvider {

	String getToolTipText(JTextComponent comp, MouseEvent event);
}
