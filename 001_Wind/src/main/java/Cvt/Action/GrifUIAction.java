package Cvt.Action;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import Util.LanguageChangeListener;

/**
 * An element of the user interface (action, menu, tool bar) built from the module's UI
 * description, named by a resource key and translated on language change.
 */
public interface GrifUIAction extends Action, LanguageChangeListener
{
	/** Resource key of the name (null when the name was set directly). */
	String getKey();

	/** Reloads the texts in the current language. */
	void refreshUI();

	void setVisible(boolean visible);

	boolean isVisible();

	/** Applies the visitor to this element. */
	void visit(GrifUIActionVisitor visitor);

	/** Adds this element to a tool bar or a panel. */
	Component addTo(JComponent bar);

	Component addTo(JMenu menu);

	Component addTo(JPopupMenu menu);
}
