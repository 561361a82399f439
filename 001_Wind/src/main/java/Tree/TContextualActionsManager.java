package Tree;

import Bool.BoolContextualActionsManager;

import Cvt.Appl;

import javax.swing.JPopupMenu;

/**
 * Contextual menus of the fault trees: the selected gates and events may also be observed.
 */
public class TContextualActionsManager extends BoolContextualActionsManager {

	public TContextualActionsManager(Appl appl) {
		super(appl);
	}

	@Override
	protected JPopupMenu createPopup(Integer id) {
		JPopupMenu menu = super.createPopup(id);
		if (id == SELECT_DEFAULT || id == SELECT_DEFAULT_MULTI) {
			menu.addSeparator();
			menu.add(createMenuItem(MENU_OBSERVED_WITHCUTS));
		}
		return menu;
	}
}
