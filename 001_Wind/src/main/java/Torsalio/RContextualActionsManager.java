package Torsalio;

import Bool.BoolContextualActionsManager;

import Cvt.Appl;

import javax.swing.JPopupMenu;

/**
 * Contextual menus of the reliability networks: the selected nodes may also be observed.
 */
public class RContextualActionsManager extends BoolContextualActionsManager {

	public RContextualActionsManager(Appl appl) {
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
