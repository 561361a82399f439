package TalveVel.Cmd;

import Bool.BoolContextualActionsManager;

import Cvt.Appl;

import javax.swing.JPopupMenu;

/**
 * Contextual menus of the block diagrams: the selected blocs and connectors may also be observed.
 */
public class BContextualActionsManager extends BoolContextualActionsManager {

	public BContextualActionsManager(Appl appl) {
		super(appl);
	}

	@Override
	protected JPopupMenu createPopup(Integer id) {
		JPopupMenu menu = super.createPopup(id);
		if (id == SELECT_DEFAULT || id == SELECT_DEFAULT_MULTI) {
			menu.addSeparator();
			menu.add(createMenuItem(MENU_OBSERVED));
		}
		return menu;
	}
}
