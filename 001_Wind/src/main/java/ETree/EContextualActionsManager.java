package ETree;

import Bool.ObservedContextualActionsManager;

import Cvt.Appl;

import javax.swing.JPopupMenu;

/**
 * Contextual menus of the event trees: the selected sequences may also be observed; a link has its
 * properties (the branch it takes).
 */
public class EContextualActionsManager extends ObservedContextualActionsManager {

	public EContextualActionsManager(Appl appl) {
		super(appl, MENU_OBSERVED);
	}

	@Override
	protected JPopupMenu createPopup(Integer id) {
		JPopupMenu menu = super.createPopup(id);
		if (id == SELECT_LINK) {
			menu.addSeparator();
			menu.add(getAction(ACTION_PROPERTY));
		}
		return menu;
	}
}
