package Cvt.Action;

import Cvt.Graphic.ToolGraph;

import Util.LanguageChangeListener;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Builds the popup menu for a selection of graphic elements at a mouse event, finds actions or
 * submenus by key, and listens for language changes.
 */
public interface ContextualActionsManager extends LanguageChangeListener {
    JPopupMenu getPopupMenu(List<ToolGraph> selectedtg, MouseEvent e);

    public GrifAbstractAction getAction(String key);

    public JMenu createMenuItem(String key);
}
