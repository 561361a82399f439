package Risk;

import Bool.BoolContextualActionsManager;

import Cvt.Appl;

import javax.swing.JPopupMenu;

/**
 * Contextual menus of the risk studies: the selected states and barriers may also be observed.
 */
public class DContextualActionsManager extends BoolContextualActionsManager {

	public DContextualActionsManager(Appl appl) {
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
