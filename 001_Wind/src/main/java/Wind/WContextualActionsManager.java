/*
 * Builds the right-click popup menus for graph selections and caches one menu per context ID from
 * getContextMenuID. The first request for an ID builds the menu, adds plugin contextual actions
 * and stores it in _popups. Later requests reuse it, with updateAction called every time.
 */
package Wind;

import Cvt.Action.CvtContextualActionsManager;
import Cvt.Appl;
import Cvt.Graphic.ToolGraph;
import Cvt.Plugin.PluginActionUtils;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;

public class WContextualActionsManager extends CvtContextualActionsManager {

    public WContextualActionsManager(Appl appl) {
        super(appl);
    }

    @Override
    public JPopupMenu getPopupMenu(List<ToolGraph> graphs, MouseEvent e) {
        Integer id = getContextMenuID(graphs);
        JPopupMenu popup = _popups.get(id);
        if (popup == null) {
            popup = createPopup(id);

            // Create plugin actions
            PluginActionUtils.createActionsContextual(popup, id);
            _popups.put(id, popup);
        }
        updateAction(id, graphs, e);
        return popup;
    }

    @Override
    protected JPopupMenu createPopup(Integer id) {
        JPopupMenu menu = createPopupMenu();

        // Contexts 1 and 9 get the minimap action, and every other ID starts empty apart from
        // plugin actions.
        switch (id) {
            case 1:
            case 9:
                menu.add(getAction("ADD_MINIMAP"));
                break;
            default:
                break;
        }
        return menu;
    }

    /**
     * Left empty, so cached menus are not adjusted for each click.
     */
    @Override
    protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e) {
    }
}
